package com.arcsoft.coreapi.sdk;

/**
 * Not a class of the maker's SDK: the back office of the in-memory cloud ({@link CloudStore}).
 * It is the entry through which a person at the office puts in what the maker's servers hold from
 * elsewhere, kept per account or camera and empty by default; the SDK stand-ins answer from it.
 * The app never calls it; a test or the start runner may, as a person at the office would.
 */
public final class BackOffice {

    private BackOffice() {
    }

    // Activation links and store users (issue 8a).

    /**
     * Follows a link from a mail the cloud sent (written to the log under the tag "Mail"), as the
     * person it went to would: an activation link activates its account.
     *
     * @return whether the link was one the cloud sent and had not been followed
     */
    public static boolean followLink(String link) {
        synchronized (CloudStore.class) {
            return CloudStore.followActivationLink(link);
        }
    }

    /**
     * Puts in a store (SMB) user, signing in with a phone number or user name and a password, of
     * user type 1 or 2 (the kinds the app lets in). The user has authorised no phone yet.
     */
    public static CloudStore.StoreUser addStoreUser(String name, String password, int userType) {
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = new CloudStore.StoreUser(name, password, userType);
            CloudStore.storeUsers.put(name, user);
            return user;
        }
    }

    /**
     * Puts in a store that user may see, with its contact, and the store's cloud account: named by
     * the store's name, with cloudPassword (an account already of that name is kept).
     */
    public static CloudStore.Store addStore(CloudStore.StoreUser user, String name,
            String contactName, String contactNumber, String cloudPassword) {
        synchronized (CloudStore.class) {
            CloudStore.Store store = new CloudStore.Store(name, contactName, contactNumber);
            user.stores.add(store);
            if (CloudStore.byName(name) == null) {
                CloudStore.addAccount(name, null, cloudPassword, 0);
            }
            return store;
        }
    }

    /**
     * Puts in the districts of a store's address lists under a parent: "0" for its provinces,
     * "province/N" for the cities of the province with id N and "city/N" for the counties of the
     * city with id N; a district's id is its index in the list put in.
     */
    public static void addDistricts(CloudStore.Store store, String parent, String... names) {
        synchronized (CloudStore.class) {
            store.districts.put(parent, new java.util.ArrayList<String>(java.util.Arrays.asList(names)));
        }
    }
}
