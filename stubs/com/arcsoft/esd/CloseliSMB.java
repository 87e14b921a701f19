package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CloseliSMB}, the Java side of the native store
 * (SMB) account service of libESD, which cannot run here. Store users and their stores are made
 * by the store's own back office, and the app has no call that makes one: they are put in through
 * {@link com.arcsoft.coreapi.sdk.BackOffice} and kept in {@link CloudStore}. A store user signs in
 * on a phone it has authorised with a check code sent to its number (kept and written to the log
 * as the text message). Password mail, store and address lists, follows and password changes find
 * no store session. Nothing goes over the network.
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

    /** A company's stores: no store user is signed in to see them. */
    public static Ret_GetStoreList GetStoreList(int companyId, int storeType, int storeId) {
        Ret_GetStoreList result = new Ret_GetStoreList();
        result.ret = CloudStore.ERR_INVALID_TOKEN;
        return result;
    }

    /** A company's provinces: no store user is signed in to see them. */
    public static Ret_AddressList GetProvinceList(int companyId, int type) {
        return noSession();
    }

    /** A province's cities: no store user is signed in to see them. */
    public static Ret_AddressList GetCityList(int companyId, int provinceId, int type) {
        return noSession();
    }

    /** A city's counties: no store user is signed in to see them. */
    public static Ret_AddressList GetCountyList(int companyId, int cityId, int type) {
        return noSession();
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
