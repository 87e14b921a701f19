package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CloseliSMB}, the Java side of the native store
 * (SMB) account service of libESD, which cannot run here. Store users, their stores and the
 * stores' districts are made by the store's own back office, and the app has no call that makes
 * one: they are put in through {@link com.arcsoft.coreapi.sdk.BackOffice} and kept in
 * {@link CloudStore}. A store user signs in on a phone it has authorised with a check code sent
 * to its number (kept and written to the log as the text message); the address lists answer for
 * the stores of the signed-in store user, and so do the store lists, from the branches the back
 * office put in. Password mail, follows and password changes find no store session. Nothing goes
 * over the network.
 */
public class CloseliSMB {

    /** The account named does not exist. */
    static final int ERR_NO_ACCOUNT = 30003;
    /** The check code is not one that was sent. */
    static final int ERR_CHECK_CODE = 30008;
    /** The password is not the store user's. */
    static final int ERR_PASSWORD = 30009;
    /** The phone signing in is not authorised for the store user. */
    static final int ERR_DEVICE_NOT_AUTHORISED = 30016;

    /** The store user signed in on this phone, or null. */
    private static CloudStore.StoreUser signedIn;

    /** The stand-in needs no configuration, so it is always ready. */
    public static int Init(String configPath, int retryCount, int timeoutSeconds) {
        return CloudStore.OK;
    }

    /**
     * Signs a store user in from the phone with id deviceId (the app passes it as the third
     * argument), which must have been authorised (see {@link #VerifyDeviceCheckCode}); the result
     * lists the user's stores.
     *
     * @return ret 0, {@link #ERR_NO_ACCOUNT}, {@link #ERR_PASSWORD} or
     *         {@link #ERR_DEVICE_NOT_AUTHORISED}
     */
    public static Ret_SMBLogin Login(String userName, String password, String deviceId) {
        Ret_SMBLogin result = new Ret_SMBLogin();
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = CloudStore.storeUser(userName);
            if (user == null) {
                result.ret = ERR_NO_ACCOUNT;
            } else if (!user.password.equals(password)) {
                result.ret = ERR_PASSWORD;
            } else if (!user.devices.contains(deviceId)) {
                result.ret = ERR_DEVICE_NOT_AUTHORISED;
            } else {
                signedIn = user;
                result.user_ID = user.userId;
                result.user_Name = user.name;
                result.user_Type = user.userType;
                result.companyList = new SMBCompanyInfo[user.stores.size()];
                for (int i = 0; i < result.companyList.length; i++) {
                    CloudStore.Store store = user.stores.get(i);
                    SMBCompanyInfo info = new SMBCompanyInfo();
                    info.companyId = store.id;
                    info.companyName = store.name;
                    info.contactName = store.contactName;
                    info.contactNumber = store.contactNumber;
                    result.companyList[i] = info;
                }
                result.ret = CloudStore.OK;
            }
            return result;
        }
    }

    /**
     * Sends a check code that authorises the phone with id checkType (the app passes its device
     * id there) to the store user with that phone number.
     *
     * @return 0 or {@link #ERR_NO_ACCOUNT}
     */
    public static int GetDeviceCheckCode(String phone, String countryCode, String checkType) {
        synchronized (CloudStore.class) {
            if (CloudStore.storeUser(phone) == null) {
                return ERR_NO_ACCOUNT;
            }
            CloudStore.sendCheckCode(phone, "device " + checkType);
            return CloudStore.OK;
        }
    }

    /**
     * Checks a code sent by {@link #GetDeviceCheckCode} for the phone with id deviceId; a right
     * code authorises that phone for the store user.
     *
     * @return 0, {@link #ERR_NO_ACCOUNT} or {@link #ERR_CHECK_CODE}
     */
    public static int VerifyDeviceCheckCode(String phone, String deviceId, String checkCode) {
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = CloudStore.storeUser(phone);
            if (user == null) {
                return ERR_NO_ACCOUNT;
            }
            if (!CloudStore.isCheckCode(phone, "device " + deviceId, checkCode)) {
                return ERR_CHECK_CODE;
            }
            CloudStore.useCheckCode(phone, "device " + deviceId);
            user.devices.add(deviceId);
            return CloudStore.OK;
        }
    }

    /** Mails a store user's password: no store user has that name here. */
    public static int FindPassword(String account) {
        return ERR_NO_ACCOUNT;
    }

    /** Changes the signed-in store user's password: no store user is signed in. */
    public static int ChangePassword(String oldPassword, String newPassword) {
        return CloudStore.ERR_INVALID_TOKEN;
    }

    /**
     * The branches of a store of the signed-in store user in the district of type storeType (4, a
     * county, is the one the app asks for) with id storeId, as the back office put them in; the
     * same answers as {@link #districts} without a session or for another's store.
     */
    public static Ret_GetStoreList GetStoreList(int companyId, int storeType, int storeId) {
        synchronized (CloudStore.class) {
            Ret_GetStoreList result = new Ret_GetStoreList();
            CloudStore.Store store = CloudStore.store(companyId);
            if (signedIn == null || store == null || !signedIn.stores.contains(store)) {
                result.ret = signedIn == null ? CloudStore.ERR_INVALID_TOKEN : CloudStore.ERR_NOT_FOUND;
                return result;
            }
            java.util.List<CloudStore.Store> branches = storeType == 4 ? store.branches.get(storeId) : null;
            result.storeList = new SMBCompanyInfo[branches == null ? 0 : branches.size()];
            for (int i = 0; i < result.storeList.length; i++) {
                result.storeList[i] = new SMBCompanyInfo();
                result.storeList[i].companyId = branches.get(i).id;
                result.storeList[i].companyName = branches.get(i).name;
                result.storeList[i].contactName = branches.get(i).contactName;
                result.storeList[i].contactNumber = branches.get(i).contactNumber;
            }
            result.ret = CloudStore.OK;
            return result;
        }
    }

    /** A store's provinces, as the back office put them in. */
    public static Ret_AddressList GetProvinceList(int companyId, int type) {
        return districts(companyId, "0");
    }

    /** The cities of a store's province with that id (its index in the province list). */
    public static Ret_AddressList GetCityList(int companyId, int provinceId, int type) {
        return districts(companyId, "province/" + provinceId);
    }

    /** The counties of a store's city with that id (its index in the city list). */
    public static Ret_AddressList GetCountyList(int companyId, int cityId, int type) {
        return districts(companyId, "city/" + cityId);
    }

    /**
     * The districts of a store of the signed-in store user under parent, empty when none were put
     * in; ret {@link CloudStore#ERR_INVALID_TOKEN} without a store user signed in,
     * {@link CloudStore#ERR_NOT_FOUND} for a store that is not the user's.
     */
    private static Ret_AddressList districts(int companyId, String parent) {
        synchronized (CloudStore.class) {
            if (signedIn == null) {
                return noSession();
            }
            Ret_AddressList result = new Ret_AddressList();
            CloudStore.Store store = CloudStore.store(companyId);
            if (store == null || !signedIn.stores.contains(store)) {
                result.ret = CloudStore.ERR_NOT_FOUND;
                return result;
            }
            java.util.List<String> names = store.districts.get(parent);
            result.addressList = names == null ? new String[0] : names.toArray(new String[names.size()]);
            result.ret = CloudStore.OK;
            return result;
        }
    }

    /** Follows a camera or store for a store user: no store user is signed in. */
    public static int AddUserFollow(int userId, int followType, String targetId) {
        return CloudStore.ERR_INVALID_TOKEN;
    }

    /** Stops following a camera or store for a store user: no store user is signed in. */
    public static int DeleteUserFollow(int userId, int followType, String targetId) {
        return CloudStore.ERR_INVALID_TOKEN;
    }

    private static Ret_AddressList noSession() {
        Ret_AddressList result = new Ret_AddressList();
        result.ret = CloudStore.ERR_INVALID_TOKEN;
        return result;
    }
}
