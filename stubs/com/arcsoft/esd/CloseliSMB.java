package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CloseliSMB}, the Java side of the native store
 * (SMB) account service of libESD, which cannot run here. Store users and their stores are made
 * by the store's own back office, and the app has no call that makes one: they are put in through
 * {@link com.arcsoft.coreapi.sdk.BackOffice} and kept in {@link CloudStore}. A store user signs in
 * on a phone it has authorised with a check code sent to its number (kept and written to the log
 * as the text message). The signed-in store user may change its password, list its stores and
 * follow cameras or stores (kept per user); the back office keeps no districts, so the address
 * lists are empty. A forgotten password is texted to the store user (written to the log). Nothing
 * goes over the network.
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
    /** The old password given for a change is not the store user's. */
    static final int ERR_OLD_PASSWORD = 30040;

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
                result.companyList = stores(user);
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

    /**
     * Texts the store user named account its password (kept and written to the log as the text
     * message).
     *
     * @return 0 or {@link #ERR_NO_ACCOUNT}
     */
    public static int FindPassword(String account) {
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = CloudStore.storeUser(account);
            if (user == null) {
                return ERR_NO_ACCOUNT;
            }
            android.util.Log.i("SMS", "To " + user.name + ": your password is " + user.password);
            return CloudStore.OK;
        }
    }

    /**
     * Changes the signed-in store user's password.
     *
     * @return 0, {@link #ERR_OLD_PASSWORD} or, with no store user signed in, the no-session code
     */
    public static int ChangePassword(String oldPassword, String newPassword) {
        synchronized (CloudStore.class) {
            if (signedIn == null) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (!signedIn.password.equals(oldPassword)) {
                return ERR_OLD_PASSWORD;
            }
            signedIn.password = newPassword;
            return CloudStore.OK;
        }
    }

    /** The stores the signed-in store user may see. */
    public static Ret_GetStoreList GetStoreList(int companyId, int storeType, int storeId) {
        Ret_GetStoreList result = new Ret_GetStoreList();
        synchronized (CloudStore.class) {
            if (signedIn == null) {
                result.ret = CloudStore.ERR_INVALID_TOKEN;
            } else {
                result.storeList = stores(signedIn);
                result.ret = CloudStore.OK;
            }
            return result;
        }
    }

    /** A company's provinces: none are kept. */
    public static Ret_AddressList GetProvinceList(int companyId, int type) {
        return districts();
    }

    /** A province's cities: none are kept. */
    public static Ret_AddressList GetCityList(int companyId, int provinceId, int type) {
        return districts();
    }

    /** A city's counties: none are kept. */
    public static Ret_AddressList GetCountyList(int companyId, int cityId, int type) {
        return districts();
    }

    /**
     * The signed-in store user userId follows a camera or store.
     *
     * @return 0 or, with that user not signed in, the no-session code
     */
    public static int AddUserFollow(int userId, int followType, String targetId) {
        synchronized (CloudStore.class) {
            if (signedIn == null || signedIn.userId != userId) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            if (!signedIn.follows.contains(followType + "/" + targetId)) {
                signedIn.follows.add(followType + "/" + targetId);
            }
            return CloudStore.OK;
        }
    }

    /**
     * The signed-in store user userId stops following a camera or store.
     *
     * @return 0, {@link CloudStore#ERR_NOT_FOUND} when it did not follow it or, with that user not
     *         signed in, the no-session code
     */
    public static int DeleteUserFollow(int userId, int followType, String targetId) {
        synchronized (CloudStore.class) {
            if (signedIn == null || signedIn.userId != userId) {
                return CloudStore.ERR_INVALID_TOKEN;
            }
            return signedIn.follows.remove(followType + "/" + targetId) ? CloudStore.OK : CloudStore.ERR_NOT_FOUND;
        }
    }

    /** The stores user may see, as the service lists them. */
    private static SMBCompanyInfo[] stores(CloudStore.StoreUser user) {
        SMBCompanyInfo[] list = new SMBCompanyInfo[user.stores.size()];
        for (int i = 0; i < list.length; i++) {
            CloudStore.Store store = user.stores.get(i);
            SMBCompanyInfo info = new SMBCompanyInfo();
            info.companyId = store.id;
            info.companyName = store.name;
            info.contactName = store.contactName;
            info.contactNumber = store.contactNumber;
            list[i] = info;
        }
        return list;
    }

    /** A list of districts for the signed-in store user: empty, as the back office keeps none. */
    private static Ret_AddressList districts() {
        Ret_AddressList result = new Ret_AddressList();
        synchronized (CloudStore.class) {
            if (signedIn == null) {
                result.ret = CloudStore.ERR_INVALID_TOKEN;
            } else {
                result.addressList = new String[0];
                result.ret = CloudStore.OK;
            }
            return result;
        }
    }
}
