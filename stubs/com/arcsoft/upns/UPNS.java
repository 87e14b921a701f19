package com.arcsoft.upns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.UPNS}, the Java side of the push SDK (native
 * libUPNS) and the push server behind it, which are not here. It keeps in memory what the app's
 * own calls give it: the devices registered for push (each push token gets one device id), their
 * subscription type, and per user the alert e-mail addresses and whether alert e-mails are on. It
 * holds no push messages, since no server sends any here. Every call but Init needs an instance
 * that was initialised. Nothing goes over the network.
 */
public class UPNS {

    public static final int OK = 0;
    /** The instance was not initialised. */
    public static final int ERR_NOT_INITED = -1;
    /** A required argument is missing. */
    public static final int ERR_INVALID_PARAM = -2;
    /** No such device or e-mail address. */
    public static final int ERR_NOT_FOUND = -3;
    /** The address is already on the user's list. */
    public static final int ERR_EXISTS = -4;

    /** Push token to device id. */
    private static final Map<String, Integer> devices = new HashMap<String, Integer>();
    /** Device id to subscription type. */
    private static final Map<Integer, Integer> subscriptions = new HashMap<Integer, Integer>();
    /** User to alert e-mail addresses. */
    private static final Map<String, List<String>> emails = new HashMap<String, List<String>>();
    /** User to whether alert e-mails are on. */
    private static final Map<String, Boolean> allEmailEnabled = new HashMap<String, Boolean>();

    private boolean inited;

    /**
     * This server serves any product, so the product key and secret are not checked.
     *
     * @return 0, or {@link #ERR_INVALID_PARAM} without an account
     */
    public int Init(String iniPath, String caCertPath, String productKey, String productSecret,
            String accountId, boolean sandbox, String pushToken, boolean primaryToken,
            String deviceId, String terminalId, boolean debug) {
        if (accountId == null || accountId.length() == 0) {
            return ERR_INVALID_PARAM;
        }
        inited = true;
        return OK;
    }

    public String GetSDKVersion() {
        return "stand-in";
    }

    /** Nothing here waits on a network, so no timeout applies. */
    public void SetTimeout(int seconds) {
    }

    /**
     * Registers the device that receives pushes under the token; the same token keeps its id.
     */
    public Ret_RegisterDevice RegisterDevice(String pushToken, int appType, int supportType,
            String osVersion, String macAddress, String packageName, boolean receiveNotification,
            String deviceName, int deviceType, String platform, String locale,
            TimeZoneSetting timeZone, String appVersion, String model, String deviceInfo) {
        Ret_RegisterDevice ret = new Ret_RegisterDevice();
        if (!check(ret) || !require(ret, pushToken)) {
            return ret;
        }
        synchronized (UPNS.class) {
            Integer id = devices.get(pushToken);
            if (id == null) {
                id = Integer.valueOf(devices.size() + 1);
                devices.put(pushToken, id);
            }
            ret.iDeviceID = id.intValue();
        }
        return ret;
    }

    public Result SetSubscribeType(int deviceId, int subscribeType, String packageName,
            boolean enable) {
        Result ret = new Result();
        if (!check(ret)) {
            return ret;
        }
        synchronized (UPNS.class) {
            if (!devices.containsValue(Integer.valueOf(deviceId))) {
                return fail(ret, ERR_NOT_FOUND, "device not registered");
            }
            subscriptions.put(Integer.valueOf(deviceId), Integer.valueOf(subscribeType));
        }
        return ret;
    }

    public Result EnableAllEmail(String userId, boolean enable) {
        Result ret = new Result();
        if (check(ret) && require(ret, userId)) {
            synchronized (UPNS.class) {
                allEmailEnabled.put(userId, Boolean.valueOf(enable));
            }
        }
        return ret;
    }

    /**
     * Alert e-mails are off until the user turns them on.
     */
    public Ret_AllEmailAvailable IsAllEmailAvailable(String userId) {
        Ret_AllEmailAvailable ret = new Ret_AllEmailAvailable();
        if (check(ret) && require(ret, userId)) {
            synchronized (UPNS.class) {
                Boolean enabled = allEmailEnabled.get(userId);
                ret.bAllEmailAvailable = enabled != null && enabled.booleanValue();
            }
        }
        return ret;
    }

    public Result AddEmails(String userId, String email, boolean enable) {
        Result ret = new Result();
        if (!check(ret) || !require(ret, userId) || !require(ret, email)) {
            return ret;
        }
        synchronized (UPNS.class) {
            List<String> list = emailsOf(userId);
            if (list.contains(email)) {
                return fail(ret, ERR_EXISTS, "email already added");
            }
            list.add(email);
        }
        return ret;
    }

    public Result RemoveEmails(String userId, String email) {
        Result ret = new Result();
        if (check(ret) && require(ret, userId)) {
            synchronized (UPNS.class) {
                if (!emailsOf(userId).remove(email)) {
                    fail(ret, ERR_NOT_FOUND, "no such email");
                }
            }
        }
        return ret;
    }

    public Result EditEmail(String userId, String email, String newEmail, boolean enable,
            boolean newEnable) {
        Result ret = new Result();
        if (!check(ret) || !require(ret, userId) || !require(ret, newEmail)) {
            return ret;
        }
        synchronized (UPNS.class) {
            List<String> list = emailsOf(userId);
            int index = list.indexOf(email);
            if (index < 0) {
                return fail(ret, ERR_NOT_FOUND, "no such email");
            }
            list.set(index, newEmail);
        }
        return ret;
    }

    public Ret_GetEmailList GetEmailList(String userId, String deviceId) {
        Ret_GetEmailList ret = new Ret_GetEmailList();
        if (check(ret) && require(ret, userId)) {
            synchronized (UPNS.class) {
                List<String> list = emailsOf(userId);
                ret.arrEmailAddress = new EmailAddressItem[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ret.arrEmailAddress[i] = new EmailAddressItem();
                    ret.arrEmailAddress[i].strEmailAdress = list.get(i);
                }
                ret.iArrSize = list.size();
            }
        }
        return ret;
    }

    /**
     * No push server sends messages here, so a user has none.
     */
    public Ret_GetMessageCount GetMessageCount(String userId) {
        Ret_GetMessageCount ret = new Ret_GetMessageCount();
        if (check(ret)) {
            require(ret, userId);
        }
        return ret;
    }

    /**
     * No push server sends alerts here, so a camera has no alert activities.
     */
    public Ret_GetActivityList GetActivityList(String deviceId) {
        Ret_GetActivityList ret = new Ret_GetActivityList();
        if (check(ret)) {
            require(ret, deviceId);
        }
        return ret;
    }

    private static List<String> emailsOf(String userId) {
        List<String> list = emails.get(userId);
        if (list == null) {
            list = new ArrayList<String>();
            emails.put(userId, list);
        }
        return list;
    }

    private boolean check(Result ret) {
        if (!inited) {
            fail(ret, ERR_NOT_INITED, "UPNS not initialised");
        }
        return inited;
    }

    private static boolean require(Result ret, String value) {
        if (value == null || value.length() == 0) {
            fail(ret, ERR_INVALID_PARAM, "missing parameter");
            return false;
        }
        return true;
    }

    private static Result fail(Result ret, int code, String error) {
        ret.iRetCode = code;
        ret.strError = error;
        return ret;
    }
}
