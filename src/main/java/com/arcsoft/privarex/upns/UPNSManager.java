/*
 * Runs push-notification registration against the UPNS server and starts worker tasks for mailbox,
 * message-count, activity and subscription requests. Package-private statics hold the shared
 * state: the UPNS instance, the device id the server assigned, a cancel flag and a numeric
 * registration state. The two startThreadToRegister methods block with sleeps and retries, so they
 * belong on a background thread. When they find a token or peer id, they call registerDevice or
 * registerDeviceIgnoreResult, which call UPNS.RegisterDevice and save the returned id. logout sets
 * the cancel flag that each retry loop polls, and a new registration run clears it again.
 */
package com.arcsoft.privarex.upns;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.AccountSettings;
import com.arcsoft.privarex.utils.AccountUtils;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.upns.Ret_RegisterDevice;
import com.arcsoft.upns.TimeZoneSetting;
import com.arcsoft.upns.UPNS;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPNSManager {
    /**
     * Server-assigned device id, -1 until a registration returns code 0 or loadDeviceId reads a
     * saved value; both register methods overwrite it on success.
     */
    static int upnsDeviceId = -1;
    static UPNS upns = null;
    /**
     * Set by logout and polled between retries. Each registration run resets it to false when it
     * starts, so a logout only stops a run that is already in progress.
     */
    static boolean cancelled = false;
    /**
     * Values used here: 0 after logout or cancel, 3 while a run is going, 2 after registerDevice
     * gets a non-zero code, and 4 after success or after a registration whose result is not
     * checked.
     */
    static int registerState = 0;

    /**
     * Clears the instance so the request methods below report failure at once instead of starting
     * tasks; the in-memory and saved device ids are left as they are.
     */
    public static void logout() {
        Logger.info("UPNSManager", "upns logout");
        cancelled = true;
        upns = null;
        registerState = 0;
    }

    public static void registerAsync(Context context, final String notificationToken, final String unifiedID, final boolean isNotificationEnable, final String loginWith) {
        // UpnsInitTask takes loginWith second and unifiedID last, an order unlike this method's
        // parameters, so keep the two in step when editing either.
        new UpnsInitTask(context, loginWith, notificationToken, isNotificationEnable, unifiedID).execute(new Void[0]);
    }

    /**
     * Returns the empty string when no UPNS instance exists, for example right after logout.
     */
    public static String getSdkVersion() {
        String str = "";
        if (upns != null) {
            str = upns.GetSDKVersion();
        }
        Logger.info("UPNSManager", "UPNS version: " + str);
        return str;
    }

    /**
     * Registers through XGPManager, then reports the resulting token to the server with support
     * type 10. The push step gets 6 attempts 200 ms apart: count runs from 0 to 5, and the failure
     * seen at count 5 breaks out. The server step gets up to 5 attempts with a 3 s sleep after
     * each failure.
     */
    static void startThreadToRegisterXgp(Context context, String unifiedID, String nTK) {
        Logger.info("UPNSManager", "startThreadToRegister xgp start");
        registerState = 3;
        cancelled = false;
        boolean registered = false;
        int count = 0;
        while (true) {
            if (registered) {
                break;
            } else if (cancelled) {
                Logger.info("UPNSManager", "cancel to get registration id because user logout");
                break;
            } else {
                registered = XGPManager.registerAndWait(context);
                if (!registered) {
                    if (count >= 5) {
                        break;
                    }
                    count++;
                    Logger.info("UPNSManager", String.format("sleep and then retry to getRegistrationId, count=[%s]", new Object[]{Integer.valueOf(count)}));
                    SystemClock.sleep(200);
                }
            }
        }
        Logger.info("UPNSManager", "XPG Register result : " + registered);
        // A logout during the first loop ends it early; the server step is skipped and the state
        // goes back to 0.
        if (cancelled) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            registerState = 0;
        }else if (registered) {
            String registrationId = XGPManager.getToken(context);
            Logger.info("UPNSManager", "XPG Register token : " + registrationId);
            count = 0;
            while (true) {
                if (count >= 5) {
                    break;
                } else if (cancelled) {
                    Logger.info("UPNSManager", "cancel to register because user logout");
                    break;
                } else if (registerDevice(context, registrationId, 10)) {
                    break;
                } else {
                    Logger.info("UPNSManager", "sleep and then retry to registerDevice");
                    count++;
                    SystemClock.sleep(3000);
                }
            }
        }
        // Checked again because registerDevice may write 2 or 4 after logout has set 0. This
        // restores 0, so a cancelled run never looks registered.
        if (cancelled) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            registerState = 0;
        }
        Logger.info("UPNSManager", "startThreadToRegister xgp end");
    }

    /**
     * Chooses a token by account type. When AccountUtils.isGcmSupported is true it uses
     * GcmManager's registration id with support type 2; otherwise it uses the device's full peer
     * id with support type 8. Blocks for seconds, or until logout while the peer id stays empty.
     */
    static void startThreadToRegister(Context context, String notificationToken, String unifiedID) {
        Logger.info("UPNSManager", "startThreadToRegister start");
        registerState = 3;
        cancelled = false;
        String notificationRegId = null;
        boolean isLoggedInCloudAccount = AccountUtils.isGcmSupported(context);
        String selfPeerId;
        if (isLoggedInCloudAccount) {
            int sec = 0;
            // Polls up to 6 times: sec goes from 0 to 5, each empty result below 5 sleeps 200 ms,
            // and an empty result at sec 5 leaves the loop through the else branch.
            do {
                if (cancelled) {
                    Logger.info("UPNSManager", "cancel to get registration id because user logout");
                    break;
                }
                notificationRegId = GcmManager.getRegistrationId(context);
                if (TextUtils.isEmpty(notificationRegId) && sec < 5) {
                    sec++;
                    Logger.info("UPNSManager", String.format("sleep and then retry to getRegistrationId, count=[%s]", new Object[]{Integer.valueOf(sec)}));
                    SystemClock.sleep(200);
                } else {
                    break;
                }
            } while (TextUtils.isEmpty(notificationRegId));
        } else {
            notificationRegId = null;
        }
        if (cancelled) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            registerState = 0;
        } else if (!isLoggedInCloudAccount) {
            // A saved id above 0 means the server already has this device, so one unchecked
            // registration is enough; otherwise the checked retry path runs.
            upnsDeviceId = loadDeviceId(context);
            // Waits 1 s per round for the peer layer to report its id. The loop has no retry cap
            // and ends only on a non-empty id or a logout.
            do {
                selfPeerId = PeerManager.getSelfFullPeerId();
                if (!TextUtils.isEmpty(selfPeerId)) {
                    if (upnsDeviceId > 0) {
                        registerDeviceIgnoreResult(context, selfPeerId, 8);
                        // Set to 4 whatever the server answered, because
                        // registerDeviceIgnoreResult never sets the state.
                        registerState = 4;
                        break;
                    }
                    int count = 0;
                    // registerDevice runs before count is tested, so this makes up to 6 calls with
                    // 5 sleeps of 3 s; the sixth failure sees count 5 and stops.
                    while (!registerDevice(context, selfPeerId, 8) && count < 5) {
                        Logger.info("UPNSManager", "sleep and then retry to registerDevice");
                        count++;
                        SystemClock.sleep(3000);
                    }
                    break;
                }
                Logger.info("UPNSManager", "sleep and then retry to getSelfFullPeerId");
                SystemClock.sleep(1000);
            } while (!cancelled);
        } else if (TextUtils.isEmpty(notificationRegId)) {
            int count;
            Logger.info("UPNSManager", "getRegistrationId failed, setNonsupportGcm");
            // The account claimed support but no registration id arrived, so it is marked
            // unsupported and falls back to the peer-id path, here without the saved-id shortcut.
            AccountUtils.setNonsupportGcm();
            do {
                selfPeerId = PeerManager.getSelfFullPeerId();
                if (!TextUtils.isEmpty(selfPeerId)) {
                    count = 0;
                    while (!registerDevice(context, selfPeerId, 8) && count < 5) {
                        Logger.info("UPNSManager", "sleep and then retry to registerDevice");
                        count++;
                        SystemClock.sleep(3000);
                    }
                    break;
                }
                Logger.info("UPNSManager", "sleep and then retry to getSelfFullPeerId");
                SystemClock.sleep(1000);
            } while (!cancelled);
        } else if (GcmManager.isRegistrationChanged()) {
            int count = 0;
            while (true) {
                if (count >= 5) {
                    break;
                } else if (cancelled) {
                    Logger.info("UPNSManager", "cancel to register because user logout");
                    break;
                } else if (registerDevice(context, notificationRegId, 2)) {
                    break;
                } else {
                    Logger.info("UPNSManager", "sleep and then retry to registerDevice");
                    count++;
                    SystemClock.sleep(3000);
                }
            }
        } else {
            // Unchanged id: one registration refreshes the server's record, and the state is set
            // to 4 without checking the result.
            registerDeviceIgnoreResult(context, notificationRegId, 2);
            registerState = 4;
        }
        // Same final reset as in startThreadToRegisterXgp: a 2 or 4 written after a logout is
        // replaced by 0.
        if (cancelled) {
            Logger.info("UPNSManager", "cancelled, set to uninit.");
            registerState = 0;
        }
        Logger.info("UPNSManager", "startThreadToRegister end");
    }

    /**
     * Sends one registration and returns true only on return code 0. On success it stores the new
     * device id in memory and preferences and sets the state to 4; a non-zero code sets the state
     * to 2. With no UPNS instance it returns false and leaves the state alone.
     */
    private static boolean registerDevice(Context context, String notificationToken, int eSupportType) {
        boolean register = false;
        // Local copy, so a logout that nulls the field during this call cannot change which
        // instance the later calls use.
        final UPNS upns = UPNSManager.upns;
        if (upns == null) {
            Logger.info("UPNSManager", "registerDevice failed: upns is null");
        } else {
            PreferenceStore preferenceStore = PreferenceStore.open(context, "GeneralInfo");
            // Refreshes the in-memory receive flag from preferences, default true; XGPManager
            // reads this flag when deciding whether to show a notification.
            AppConfig.receiveNotification = preferenceStore.getBoolean("com.talmera.aws.RecvNotification", true);
            // SupportGcm is stored as true only for support type 2; the types 8 and 10 used above
            // store false.
            preferenceStore.putBoolean("SupportGcm", eSupportType == 2).commit();

            String mac = InstallationId.getMacAddress(context);
    		TimeZoneSetting tzSetting = AccountSettings.getTimeZoneSetting();

    		upns.SetTimeout(30);
    		// getDeviceInfoJson is built once for this log line and again for the request below;
    		// both builds read the same Build values.
    		String info = String.format("registerDevice params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]",
                    notificationToken,
                    mac,
                    Boolean.valueOf(AppConfig.receiveNotification),
                    DeviceIdUtils.getLocale(),
                    Integer.valueOf(tzSetting.iTimeZoneOffset),
                    tzSetting.strTimeZoneID,
                    preferenceStore.getString("AppVersionName", null),
                    Build.MODEL,
                    getDeviceInfoJson());
            Logger.info("UPNSManager", info);

    		// The MAC address fills two argument slots. The whole tzSetting object goes to the
    		// server, while only its offset and id are logged above.
    		Ret_RegisterDevice registerDeviceResult = upns.RegisterDevice(
    				    notificationToken,
                        2,
                        eSupportType,
                        "SDK " + DeviceUtils.getSdkVersion(),
                        mac,
                        "com.talmera.aws",
                        true,
                        mac,
                        1,
                        "Android",
                        DeviceIdUtils.getLocale(),
                        tzSetting,
                        preferenceStore.getString("AppVersionName", null),
                        Build.MODEL,
                        getDeviceInfoJson());

          	info = String.format("registerDevice result: ret=[%s], id=[%s], detail=[%s], error=[%s]",
                    Integer.valueOf(registerDeviceResult.iRetCode),
                    Integer.valueOf(registerDeviceResult.iDeviceID),
                    registerDeviceResult.strDetail,
                    registerDeviceResult.strError);
            Logger.info("UPNSManager", info);

            // Any non-zero code counts as failure, and the earlier device id is kept in memory and
            // in preferences.
            if (registerDeviceResult.iRetCode != 0) {
                registerState = 2;
            } else {
                register = true;
                registerState = 4;
                upnsDeviceId = registerDeviceResult.iDeviceID;
                saveDeviceId(context, registerDeviceResult.iDeviceID);
            }
        }
        return register;
    }

    /**
     * Sends the same request as registerDevice but returns nothing and never touches
     * registerState; only return code 0 updates the device id. Callers that need a state set it
     * themselves, as startThreadToRegister does with 4.
     */
    private static void registerDeviceIgnoreResult(Context context, String notificationId, int eSupportType) {
        final UPNS upns = UPNSManager.upns;
        if (upns == null) {
            Logger.info("UPNSManager", "registerDeviceIgnoreResult failed: upns is null");
        } else {
            PreferenceStore preferenceStore = PreferenceStore.open(context, "GeneralInfo");
            // Same preference refresh as in registerDevice, so both paths leave
            // AppConfig.receiveNotification and SupportGcm in the same form.
            AppConfig.receiveNotification = preferenceStore.getBoolean("com.talmera.aws.RecvNotification", true);
            preferenceStore.putBoolean("SupportGcm", eSupportType == 2).commit();

            String mac = InstallationId.getMacAddress(context);
    	    TimeZoneSetting setting = AccountSettings.getTimeZoneSetting();

    	    upns.SetTimeout(30);
    	    String info = String.format("registerDeviceIgnoreResult params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]",
                    notificationId,
                    mac,
                    Boolean.valueOf(AppConfig.receiveNotification),
                    DeviceIdUtils.getLocale(),
                    Integer.valueOf(setting.iTimeZoneOffset),
                    setting.strTimeZoneID,
                    preferenceStore.getString("AppVersionName", null),
                    Build.MODEL,
                    getDeviceInfoJson());
            Logger.info("UPNSManager", info);

    		Ret_RegisterDevice ret = upns.RegisterDevice(
    				notificationId,
                    2,
                    eSupportType,
                    "SDK " + DeviceUtils.getSdkVersion(),
                    mac,
                    "com.talmera.aws",
                    true,
                    mac,
                    1,
                    "Android",
                    DeviceIdUtils.getLocale(),
                    setting,
                    preferenceStore.getString("AppVersionName", null),
                    Build.MODEL,
                    getDeviceInfoJson());

    		info = String.format("registerDeviceIgnoreResult result: ret=[%s], id=[%s], detail=[%s], error=[%s]",
                Integer.valueOf(ret.iRetCode),
    		    Integer.valueOf(ret.iDeviceID),
    		    ret.strDetail,
    		    ret.strError);
            Logger.info("UPNSManager", info);
    		if (ret.iRetCode == 0){
    			upnsDeviceId = ret.iDeviceID;
    			saveDeviceId(context, ret.iDeviceID);
    	    }
        }
    }

    /**
     * Collects Build fields into a JSON string that is sent as the device's extra info; putOpt
     * leaves out any field whose value is null. If a JSONException is thrown, the fields added
     * before it are still returned.
     */
    private static String getDeviceInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Board", Build.BOARD);
            json.putOpt("Brand", Build.BRAND);
            json.putOpt("Product", Build.PRODUCT);
            json.putOpt("Hardware", Build.HARDWARE);
            json.putOpt("Manufacturer", Build.MANUFACTURER);
            json.putOpt("Release", Build.VERSION.RELEASE);
            json.putOpt("SDK", Build.VERSION.SDK_INT);
            json.putOpt("CPUABI", Build.CPU_ABI);
            json.put("CPUABI2", Build.CPU_ABI2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * The request methods below share one pattern. Without a UPNS instance they report failure to
     * the callback at once, on the caller's thread. Otherwise they start a task and return before
     * any result is known.
     */
    public static void enableAllEmail(String userID, boolean enabled, final ResultCallback caller) {
		if (upns == null) {
            Logger.error("UPNSManager", "can not complete enbaleAllEmail");
            if (caller != null) {
                // Status 3 with a null object is the failure these methods report when no instance
                // exists; a null callback just skips the report.
                caller.onResult(3, null);
            }
        } else {
            new EnableAllEmailTask(userID, enabled, caller).execute(new Void[]{null, null, null});
        }
	}
	
	public static void queryAllEmailEnabled(String userId, final ResultCallback caller) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete isAllEmailEnabled");
            if (caller != null) {
                caller.onResult(3, null);
            }
        } else {
        	new QueryAllEmailTask(userId, caller).execute(new Void[]{null, null, null});
        }
	}
	
	public static void addEmail(String userID, String strEmail, final ResultCallback caller) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete addEmail");
            if (caller != null) {
                caller.onResult(3, null);
            }
        } else {
        	new AddEmailTask(userID, strEmail, upns, caller).execute(new Void[]{null, null, null});
        }
	}
	
    public static void removeEmail(String userID, String strEmail, final ResultCallback caller) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete removeEmail");
            if (caller != null) {
                caller.onResult(3, null);
            }
        } else {
        	new RemoveEmailTask(userID, strEmail, upns, caller).execute(new Void[]{null, null, null});
        }
	}
	
	public static void editEmail(String userID, String strEmail, String strNewEmail, final ResultCallback caller) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete editEmail");
            if (caller != null) {
                caller.onResult(3, null);
            }
        } else {
        	new EditEmailTask(userID, strEmail, strNewEmail, upns, caller).execute(new Void[]{null, null, null});
        }
	}
	
	public static void getEmailList(String userID, final ResultCallback caller) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete getEmailList");
            if (caller != null) {
                // Unlike the other methods, failure hands back an empty list instead of null, so
                // callers can iterate the result without a null check.
                caller.onResult(3, new ArrayList());
            }
        } else {
        	new GetEmailListTask(userID, upns, caller).execute(new Void[]{null, null, null});
        }
	}
	
    public static void getMessageCount(final String userId, final ResultCallback callback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not getMessageCount");
            if (callback != null) {
                callback.onResult(3, null);
            }
        } else {
        	new GetMessageCountTask(userId, upns, callback).execute(new Void[]{null, null, null});
        }
    }

    /**
     * Asks the push server for the alert activities of the camera srcId; without a push instance
     * the callback is told at once of a failure with code 3.
     */
    public static void queryActivityList(String srcId, final OnQueryActivityListCallback callback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not queryActivityList");
            if (callback != null) {
                callback.onResult(false, 3, null);
            }
        } else {
            new QueryActivityListTask(srcId, upns, callback).execute(new Void[]{null, null, null});
        }
    }

    public static void subscribe(Context context, final int subscribeType, final int iDeviceID, final ResultCallback resultCallback) {
        if (upns == null) {
            Logger.error("UPNSManager", "can not complete subscription");
            if (resultCallback != null) {
                // Without an instance this callback gets status 0, not the 3 used by the other
                // request methods.
                resultCallback.onResult(0, null);
            }
        } else {
        	new UpnsSubscribeTask(subscribeType, upns, iDeviceID, resultCallback).execute(new Void[]{null, null, null});
        }
    }

    /**
     * A null context skips the write, so the in-memory upnsDeviceId can then differ from the saved
     * value.
     */
    private static void saveDeviceId(Context context, int deviceId) {
        if (context != null) {
            PreferenceStore.open(context, "GeneralInfo").putInt("UpnsDeviceId", deviceId).commit();
        }
    }

    /**
     * Returns -1 when the context is null or nothing was saved; startThreadToRegister treats only
     * values above 0 as a known device.
     */
    private static int loadDeviceId(Context context) {
        int upnsDeviceId = -1;
        if (context != null) {
            upnsDeviceId= PreferenceStore.open(context, "GeneralInfo").getInt("UpnsDeviceId", -1);
        }
        return upnsDeviceId;
    }

    /**
     * Writing -1 makes the next peer-id registration take the checked retry path; the in-memory
     * upnsDeviceId is not changed.
     */
    public static void resetDeviceId(Context context) {
        saveDeviceId(context, -1);
    }
}
