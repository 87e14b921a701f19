package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CloseliSMB}, the Java side of the native store
 * (SMB) account service of libESD, which cannot run here. Store users, their companies, stores and
 * districts are made by the store's own back office, and the app has no call that makes one (as
 * with {@link LeCam#SMBLogin}), so this service knows no store user: sign-in, check codes and
 * password mail name no account, and the calls that need a signed-in store user find no session.
 * Nothing goes over the network.
 */
public class CloseliSMB {

    /** The account named does not exist. */
    static final int ERR_NO_ACCOUNT = 30003;
    /** The check code is not one that was sent. */
    static final int ERR_CHECK_CODE = 30008;

    /** The stand-in needs no configuration, so it is always ready. */
    public static int Init(String configPath, int retryCount, int timeoutSeconds) {
        return CloudStore.OK;
    }

    /** Signs a store user in: none exists here. */
    public static Ret_SMBLogin Login(String userName, String password, String server) {
        Ret_SMBLogin result = new Ret_SMBLogin();
        result.ret = ERR_NO_ACCOUNT;
        return result;
    }

    /** Sends a check code to a store user's phone: no store user has that number here. */
    public static int GetDeviceCheckCode(String phone, String countryCode, String checkType) {
        return ERR_NO_ACCOUNT;
    }

    /** Checks a code sent by {@link #GetDeviceCheckCode}: none was ever sent. */
    public static int VerifyDeviceCheckCode(String phone, String deviceId, String checkCode) {
        return ERR_CHECK_CODE;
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
