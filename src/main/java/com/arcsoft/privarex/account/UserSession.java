/*
 * Keeps the signed-in cloud account in static fields shared across the app and runs login through
 * LoginCloudTask. login moves loginState to logging in, starts one task and, when that task
 * answers, copies the account into the fields. It then registers with UPNSManager and answers the
 * caller plus any caller that asked in the meantime. loadAccountSettings and load restore the
 * fields from the GeneralInfo preferences, and logout clears them. URL builders combine the app
 * key, a token and, for section and play URLs, an MD5 signature; the remaining methods start
 * background tasks for further account operations.
 */
package com.arcsoft.privarex.account;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.discovery.DeviceItem;
import com.arcsoft.privarex.discovery.IDeviceListReadyCallback;
import com.arcsoft.privarex.discovery.SearchDeviceActivity;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the signed-in cloud account and builds signed cloud request URLs.
 */
public class UserSession {

    /**
     * After a login, the account's email, or its mobile number when the email is empty; otherwise
     * the stored user name.
     */
    public static String email = "";
    /**
     * Set from the password given to a successful login or from the stored preferences.
     */
    public static String password = "";
    private static String token = "";
    private static String andmuToken = "";
    private static boolean personTag = false;
    public static String unifiedId = "";

    /**
     * Account data from the last login answer or from loadAccountSettings; null after logout.
     */
    public static CoreCloudDef.CoreAccountInfo accountInfo;
    /**
     * The login in flight; answers from any other task, including one started before logout, are
     * ignored.
     */
    static LoginCloudTask loginTask;
    /**
     * A caller that asked while a login was running; it is held weakly so a finished screen can be
     * collected, and only the latest such caller is kept.
     */
    static WeakReference<LoginCallback> pendingCallback = null;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UserSession.token = token;
    }


    public static String getAndmuToken() {
        return andmuToken;
    }

    public static void setAndmuToken(String authToken) {
        UserSession.andmuToken = authToken;
    }

    public static boolean isPersonTag() {
        return personTag;
    }

    public static void setPersonTag(boolean status) {
        UserSession.personTag = status;
    }

    static {
        // Runs once when the class is first used, so the native cloud libraries are loaded before
        // any method here calls CoreCloudAPI.
        DeviceUtils.init();
        System.loadLibrary("corecloudsdk");
        System.loadLibrary("corecloudsdkwrapper");
    }

    /**
     * Configures the cloud SDK with this edition's key and secret, the auth server, channel 1 and
     * this installation's id as both device name and device id.
     */
    public static void initCloudSdk(Context context) {
        CoreCloudDef.CoreCloudParam param = new CoreCloudDef.CoreCloudParam();
        param.szAppKey = AppConfig.appMode.getAppKey();
        param.szAppSecret = AppConfig.appMode.getSecret();
        param.szAuthServer = ServerConfig.getAlgCloudServer();
        param.eChannelId = 1;
        String uuid = InstallationId.getDeviceId(context);
        // An empty installation id is replaced by the literal Unknown for both fields.
        if (!TextUtils.isEmpty(uuid)) {
        	param.szDeviceName = uuid;
            param.szDeviceID = uuid;
        } else {
        	param.szDeviceName = "Unknown";
            param.szDeviceID = "Unknown";
        }
        
        CoreCloudAPI.getInstance().setFlowInfo(FlowInfo.getFlowInfo(context));
        CoreCloudAPI.getInstance().setOauthServer(ServerConfig.getFrServer(), false);
        CoreCloudAPI.getInstance().init(param, false);
        CoreCloudAPI.getInstance().setTimeout(60L);
    }

    public static void setDebugMode(int mode) {
        CoreCloudAPI.getInstance().setDebugMode(mode);
    }

    /**
     * Restores name, password, token and unified id from the GeneralInfo preferences, and also
     * pushes the stored token into the SDK.
     */
    public static void loadAccountSettings(Context context) {
        PreferenceStore pref = PreferenceStore.open(context,
                "GeneralInfo");
        email = pref.getString("com.talmera.aws.username", "");
        password = pref.getString("com.talmera.aws.password", "");
        setToken(pref.getString("com.talmera.aws.cloudtoken", ""));
        CoreCloudAPI.getInstance().setAccessToken(
                pref.getString("com.talmera.aws.cloudtoken", ""));
        unifiedId = pref.getString("com.talmera.aws.unifiedID", "");
        Logger.info("ASCManager", "loadDefaultParams: isTokenEmpty?="
                + TextUtils.isEmpty(pref
                        .getString("com.talmera.aws.cloudtoken", "")));
        // accountInfo is rebuilt from stored values only when no login or earlier call has set it;
        // subscribe defaults to -1 and the VIP number to null when never stored.
        if (accountInfo == null) {
            String smbPhone = pref.getString("SmbPhoneNumber", "");
            int subscribe = pref.getInt("SubscribeNewsletters", -1);
            String vipNumber = pref.getString("VipNumber", null);
            accountInfo = new CoreCloudDef.CoreAccountInfo();
            accountInfo.szEmail = email;
            accountInfo.szToken = token;
            accountInfo.szMobile = smbPhone;
            accountInfo.szUnifiedId = unifiedId;
            accountInfo.nSubscribe = subscribe;
            accountInfo.ulVipnum = vipNumber;
        }
    }

    // 0 = logged out, 1 = logged in, 2 = login failed, 3 = logging in
    public static int loginState = 0;

    /**
     * Starts a login only from state 0 or 2 and then returns true. In state 3 the callback is
     * parked in pendingCallback and answered when the running login ends; in state 1 it is
     * answered at once with code 0. All of these other cases return false.
     */
    public static boolean login(final Context context, String phoneNumber,
            final String password, String countryCode, String userTemplate,
            final LoginCallback callback) {
        if (loginState == 0 || loginState == 2) {
            loginState = 3;
            LoginCloudCallback listener = new LoginCloudCallback() {
                @Override
                public void onLoginResult(LoginCloudTask task, int result,
                        CoreCloudDef.CoreAccountInfo accountInfo) {
                	Logger.error("xxx", "login 1111111111111");
                    // Checked against loginTask so an answer from a task replaced by a newer login
                    // or dropped by logout changes nothing.
                    if (loginTask == task) {
                    	Logger.error("xxx", "login 22222222222222222");
                        // Stored even on failure, so accountInfo then holds whatever the failed
                        // task produced.
                        UserSession.accountInfo = accountInfo;
                        if (result == 0) {
                            UserSession.email = UserSession.accountInfo.szEmail;
                            // An account with no email but with a mobile number is named by the
                            // mobile number.
                            if (TextUtils
                                    .isEmpty(UserSession.accountInfo.szEmail)
                                    && !TextUtils
                                            .isEmpty(UserSession.accountInfo.szMobile)) {
                                UserSession.email = UserSession.accountInfo.szMobile;
                            }
                            UserSession.password = password;
                            Logger.info("ASCManager",
                                    "login: isTokenEmpty? "
                                            + TextUtils
                                                    .isEmpty(UserSession.accountInfo.szToken));
                            setToken(UserSession.accountInfo.szToken);
                            setAndmuToken(UserSession.accountInfo.szAndmuToken);
                            // personTag is true only for a ulPersonTag equal to "1"; an empty or
                            // any other value gives false.
                            if (!TextUtils
                                    .isEmpty(UserSession.accountInfo.ulPersonTag)
                                    && UserSession.accountInfo.ulPersonTag
                                            .equalsIgnoreCase("1")) {
                                setPersonTag(true);
                            } else {
                                setPersonTag(false);
                            }
                            UserSession.unifiedId = UserSession.accountInfo.szUnifiedId;
                            loginState = 1;
                            boolean hasUnifiedId = !TextUtils
                                    .isEmpty(UserSession.accountInfo.szUnifiedId);
                            Logger.error("xxx", "login 33333333333333333 = "+email);
                            // Push registration uses the unified id when the account has one,
                            // otherwise its email.
                            String account = hasUnifiedId ? UserSession.accountInfo.szUnifiedId
                                    : UserSession.accountInfo.szEmail;
                        	UPNSManager.registerAsync(context,
                                    account, password, hasUnifiedId,accountInfo.szToken);
                        } else {
                            // State 2 lets the next login call try again.
                            loginState = 2;
                        }
                        if (callback != null) {
                            callback.onLoginResult(result,
                                    new AccountBean(UserSession.accountInfo,
                                            password));
                        }
                        // A parked caller is told too, unless it is the same object as callback,
                        // so no one is answered twice; it is then cleared.
                        LoginCallback postCallback = pendingCallback == null ? null
                                : pendingCallback.get();
                        if (postCallback != null
                                && postCallback != callback) {
                            postCallback.onLoginResult(result,
                                    new AccountBean(UserSession.accountInfo,
                                            password));
                        }
                        pendingCallback = null;
                    }
                }
            };
            // An empty phoneNumber makes userTemplate the account, sent as a unified id:
            // login(ctx, "", pw, cc, "u1", cb) gives the task "u1", pw, "true", cc.
            boolean isUnifiedId = TextUtils.isEmpty(phoneNumber);
            loginTask = new LoginCloudTask(listener);
            // countryCode fills the fourth slot, which LoginCloudTask reads as an access token, so
            // a non-empty value takes its token path instead of the password login.
            loginTask.execute(new String[] {
                    isUnifiedId ? userTemplate : phoneNumber, password,
                    String.valueOf(isUnifiedId), countryCode });
            return true;
        } else if (loginState == 3) {
            // Replaces any earlier parked caller, which is then never answered.
            pendingCallback = new WeakReference<LoginCallback>(callback);
        } else if (loginState == 1 && callback != null) {
            callback.onLoginResult(0, new AccountBean(accountInfo, password));
        }
        return false;
    }

    /**
     * Resets to logged out; clearing loginTask makes any login still running reach its listener
     * without effect.
     */
    public static void logout() {
        loginState = 0;
        loginTask = null;
        accountInfo = null;
        pendingCallback = null;
        Logger.info("ASCManager", "logout: setToken null");
        setToken("");
        email = "";
        password = "";
        unifiedId = "";
    }

    public static void setCurrent(Context context, CoreCloudDef.CoreAccountInfo info) {
        accountInfo = info;
    }

    public static boolean isLoggedIn() {
        return (loginState == 1);
    }

    public static boolean isLoggingIn() {
        return (loginState == 3);
    }

    /**
     * The user has been shown the store page to rate the app: the rate prompt is not offered to
     * this account again (RateTimestamp 0, as when the prompt's "rate now" is taken). No value is
     * taken for the second argument.
     */
    public static void show(Context context, Void none) {
        PreferenceStore.open(context, "GeneralInfo").putLong("RateTimestamp", 0L).commit();
    }

    /**
     * True when a user name and a password or cloud token from an earlier login are stored.
     */
    public static boolean hasCachedLogin() {
        PreferenceStore prefs = PreferenceStore.open(IPCamApplication.getAppContext(), "GeneralInfo");
        // A stored name with an empty password but a stored token counts as cached; a name alone
        // does not.
        return !TextUtils.isEmpty(prefs.getString("com.talmera.aws.username", ""))
                && (!TextUtils.isEmpty(prefs.getString("com.talmera.aws.password", ""))
                        || !TextUtils.isEmpty(prefs.getString("com.talmera.aws.cloudtoken", "")));
    }

    /**
     * Restores the account of the last login from the preferences, for work that runs without
     * the login screen (the home-screen widget).
     */
    public static void load(Context context) {
        PreferenceStore prefs = PreferenceStore.open(context, "GeneralInfo");
        email = prefs.getString("com.talmera.aws.username", "");
        password = prefs.getString("com.talmera.aws.password", "");
        unifiedId = prefs.getString("com.talmera.aws.unifiedID", "");
        // An in-memory token, such as one from a login in this process, takes precedence over the
        // stored one.
        if (TextUtils.isEmpty(token)) {
            setToken(prefs.getString("com.talmera.aws.cloudtoken", ""));
        }
    }

    /**
     * The signed-in account's user id, or null when no one is signed in.
     */
    public static String getUserId() {
        return accountInfo != null ? String.valueOf(accountInfo.ulUserID) : null;
    }

    /**
     * True when this edition has VIP and the account holds a VIP number.
     */
    public static boolean isVipSupported() {
        return AppConfig.vipEnabled && hasVipNumber();
    }

    public static String getPhoneNumber() {
        return accountInfo != null ? accountInfo.szMobile : null;
    }

    public static boolean hasVipNumber() {
        return !TextUtils.isEmpty(getVipNumber());
    }

    public static String getVipNumber() {
        // Null when VIP is off for this edition or no account is loaded, so hasVipNumber is then
        // false.
        return AppConfig.vipEnabled && accountInfo != null ? accountInfo.ulVipnum
                : null;
    }

    /**
     * Event thumbnail URLs carry the session token and the event's c_key but no signature.
     */
    public static String getEventThumbnailUrl(String serverIp,
            LecamCloudDef.EventInfo eventInfo) {
        return String
                .format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s",
                        serverIp, AppConfig.appMode
                                .getAppKey(), getToken(),
                        eventInfo.szEventId, eventInfo.szCKey);
    }

    /**
     * Same as getEventThumbnailUrl with a fixed size=1280x960 added.
     */
    public static String getEventThumbnailUrlLarge(String serverIp,
            LecamCloudDef.EventInfo eventInfo) {
        return String
                .format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s&size=1280x960",
                        serverIp, AppConfig.appMode
                                .getAppKey(), getToken(),
                        eventInfo.szEventId, eventInfo.szCKey);
    }

    /**
     * Uses the given token instead of the session one.
     */
    public static String getEventThumbnailUrlWithToken(String serverIp,
            LecamCloudDef.EventInfo eventInfo, String token) {
        return String.format(
                "%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&c_key=%s",
                serverIp, AppConfig.appMode.getAppKey(),
                token, eventInfo.szEventId, eventInfo.szCKey);
    }

    /**
     * The signature is the MD5 of the app secret, an ampersand and the query with its parameters
     * sorted by name. With channel C, key K, device D, timestamp 7 and token T it signs
     * secret&channel_id=C&client_id=K&device_id=D&size=320x180&timestamp=7&token=T. The URL lists
     * the same values in another order, so any changed value must change in both strings.
     */
    public static String getSectionThumbnailUrl(String serverIp,
            long timestamp, String deviceId) {
        String data = String
                .format(
                        "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s",
                        AppConfig.channelId,
                        AppConfig.appMode.getAppKey(), deviceId,
                        "320x180", timestamp, getToken());
        String sig = Md5Util.md5(AppConfig.appMode
                .getSecret() + "&" + data);
        return String
                .format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                        serverIp, AppConfig.appMode.getAppKey(),
                        getToken(), deviceId, AppConfig.channelId,
                        timestamp, "320x180", sig);
    }

    /**
     * Same URL as getSectionThumbnailUrl, but signed and sent with the given token.
     */
    public static String getSectionThumbnailUrlWithToken(String serverIp,
            long timestamp, String deviceId,
            String token) {
        String data = String
                .format(
                        "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s",
                        AppConfig.channelId,
                        AppConfig.appMode.getAppKey(), deviceId,
                        "320x180", timestamp, token);
        String sig = Md5Util.md5(AppConfig.appMode
                .getSecret() + "&" + data);
        return String
                .format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                        serverIp, AppConfig.appMode.getAppKey(),
                        token, deviceId, AppConfig.channelId,
                        timestamp, "320x180", sig);
    }

    /**
     * Builds an ipcamera: URL for cloud playback; the signature covers channel_id, client_id,
     * device_id and token in that order and does not depend on the path version.
     */
    public static String getPlayUrl(String serverIp, String deviceId) {
        String data = String.format(
                "channel_id=%s&client_id=%s&device_id=%s&token=%s",
                AppConfig.channelId, AppConfig.appMode.getAppKey(), deviceId,
                getToken());
        String sig = Md5Util.md5((AppConfig.appMode
                .getSecret() + "&" + data));
        String format = "ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        Logger.info("ASCManager", "formatPlayUrl: isTokenEmpty?="
                + TextUtils.isEmpty(getToken()));
        // useDownloadV2 switches only the path from v1 to v2; the query and signature stay the
        // same.
        if(AppConfig.useDownloadV2) {
        	 format = "ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }
        
        return String.format(format, serverIp,
                AppConfig.appMode.getAppKey(), getToken(),
                deviceId, AppConfig.channelId, sig);
    }

    /**
     * As getPlayUrl, with the given token in both the signature and the query.
     */
    public static String getPlayUrlWithToken(String serverIp, String deviceId,
            String token) {
        String data = String.format(
                "channel_id=%s&client_id=%s&device_id=%s&token=%s",
                AppConfig.channelId, AppConfig.appMode.getAppKey(), deviceId,
                token);
        String sig = Md5Util.md5((AppConfig.appMode
                .getSecret() + "&" + data));
        String format = "ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        Logger.info("ASCManager", "formatPlayUrl: isTokenEmpty?="
                + TextUtils.isEmpty(token));
        if(AppConfig.useDownloadV2) {
        	 format = "ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }
        
        return String.format(format, serverIp,
                AppConfig.appMode.getAppKey(), token, deviceId,
                AppConfig.channelId, sig);
    }


    /**
     * A signed URL that needs no sign-in: the signature covers only client_id, and the token is
     * only logged, never sent.
     */
    public static String getExperienceVideoPlayUrl() {
        String data = String.format("client_id=%s",
                AppConfig.appMode.getAppKey());
        String sig = Md5Util.md5((AppConfig.appMode
                .getSecret() + "&" + data));
        Logger.info("ASCManager", "getExperienceHemuVideoPlayUrl: isTokenEmpty?="
                + TextUtils.isEmpty(getToken()));
        // The server comes from ServerConfig.getCaasServer with a v3 path, unlike the other play
        // URLs, which take the server from the caller.
        String url = "ipcamera://"+ServerConfig.getCaasServer()+"/cds/lecam/v3/section/download?client_id="+AppConfig.appMode.getAppKey();

		url = url + "&sig=" + sig;
		Logger.info("ASCManager", "getExperienceHemuVideoPlayUrl: url="+url);
        return url;
    }

    public static void uploadConfigFile(String fileContent,
            UploadConfigCallback callback) {
        new UploadConfigFileTask(callback)
                .execute(new String[] { fileContent });
    }

    /**
     * The task receives urlPath and email as its two arguments, in that order.
     */
    public static void downloadConfigFile(Context context, String urlPath,
            String email, DownloadConfigCallback callback) {
        new DownloadConfigFileTask(context, callback)
                .execute(new String[] { urlPath, email });
    }

    /**
     * Fetches the account's saved device list (fileName, devices.xml) into dir and hands its
     * devices, by id and name, to the callback on the main thread; ok is false when the list could
     * not be had or read.
     */
    public static void loadDeviceList(final SearchDeviceActivity activity, final String dir,
            final String fileName, final IDeviceListReadyCallback callback) {
        // dir and fileName are passed in the urlPath and email slots, and the file read afterwards
        // is dir + fileName, so dir must end with a separator, e.g. /files/ + devices.xml.
        downloadConfigFile(activity, dir, fileName, new DownloadConfigCallback() {
            @Override
            public void onResult(int result) {
                // Only result 0 leads to reading the file; any other result reports false with a
                // null list.
                List<DeviceItem> devices = result == 0 ? readDeviceList(activity, dir + fileName) : null;
                callback.onDeviceListReady(devices != null, devices);
            }
        });
    }

    /**
     * The devices of a device list file, each a device element with an id attribute and a name
     * child; null when the file cannot be read.
     */
    private static List<DeviceItem> readDeviceList(SearchDeviceActivity activity, String path) {
        // Declared outside the try so the finally block can close it on every path.
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse DOCTYPE declarations so that no external entity gets resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support this feature
            }
            // getElementsByTagName matches device elements at any depth under the root, in
            // document order.
            NodeList nodes = factory.newDocumentBuilder().parse(in).getDocumentElement()
                    .getElementsByTagName("device");
            List<DeviceItem> devices = new ArrayList<DeviceItem>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element device = (Element) nodes.item(i);
                NodeList names = device.getElementsByTagName("name");
                // Takes the first name element under the device; a device without one gets a null
                // name, and a missing id attribute yields an empty string.
                String name = names.getLength() > 0 ? names.item(0).getTextContent() : null;
                // Only id and name are set; the last two DeviceItem arguments are null.
                devices.add(new DeviceItem(activity, device.getAttribute("id"), name, null, null));
            }
            return devices;
        } catch (Exception e) {
            Logger.error("ASCManager", "readDeviceList failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }

    public static void deleteCloudFile(String fileId, long timestamp,
            String deviceId, DeleteCloudFileCallback callback) {
        // All input goes through the constructor, so execute gets no arguments.
        new DeleteCloudFileTask(fileId, timestamp, deviceId, callback)
                .execute(new String[] {});
    }

    public static void renameDevice(String deviceId, String oldNickName,
            String newNickName, RenameCallback callback) {
        new RenameTask(deviceId, oldNickName, newNickName, callback)
                .execute(new String[] {});
    }

    public static void signup(String phoneNumber, String token, int signupType,
            SignupCallback callback) {
        new SignupTask(phoneNumber, token, signupType, callback)
                .execute(new Void[] {});
    }

    /**
     * Same as the other signup, with a country code added.
     */
    public static void signup(String phoneNumber, String token,
            String countryCode, int signupType, SignupCallback callback) {
        new SignupTask(phoneNumber, token, countryCode, signupType, callback)
                .execute(new Void[] {});
    }

    public static void requestSmsCode(String phoneNumber,
            SmsCodeListener callback) {
        new SmsCodeTask(phoneNumber, callback).execute(new Void[] {});
    }

    /**
     * Returns the started task, so the caller can keep a handle to it.
     */
    public static BackgroundTask<?, ?, ?> subscribe(boolean subscribe,
            SubscribeCallback callback) {
        return new SubscribeTask(callback).execute(subscribe);
    }

    public static BackgroundTask<?, ?, ?> checkCode(String phoneNumber,
            String token, int signupType, CheckCodeListener callback) {
        return new CheckCodeTask(phoneNumber, token, signupType, callback)
                .execute(new Void[] {});
    }

    public static BackgroundTask<?, ?, ?> changePassword(String oldPwd,
            String newPwd, String accountName, ChangePasswordCallback callback) {
        return new ChangePasswordTask(oldPwd, newPwd, accountName, callback)
                .execute(new Void[] {});
    }

    public static BackgroundTask<?, ?, ?> bindPhone(String phoneNumber,
            String smsCode, BindPhoneCallback callback) {
        return new BindPhoneNumberTask(phoneNumber, smsCode, callback)
                .execute(new Void[] {});
    }

    public static BackgroundTask<?, ?, ?> verifyCheckCode(String countryCode,
            String credential, int type, VerifyCheckCodeCallback callback) {
        return new VerifyCheckCodeTask(countryCode, credential, type, callback)
                .execute(new Void[] {});
    }

    /**
     * Asks the cloud to set up VIP only when this edition enables automatic VIP, the account has
     * no VIP number yet and NeedSetVip has not been cleared; NeedSetVip defaults to true.
     */
    public static void checkVipIfNeeded(Context context,
            final VipManagementCallback callback) {
        final PreferenceStore pref = PreferenceStore.open(context,
                "GeneralInfo");
        boolean shouldQuery = pref.getBoolean("NeedSetVip", true);
        if (!AppConfig.autoSetVip || hasVipNumber() || !shouldQuery) {
            return;
        }
        new VipManagementTask(new VipManagementCallback() {
            @Override
            public void onVipResult(int resultCode, CoreCloudDef.CoreVipManagementParam param) {
                // Only a success clears NeedSetVip, so a failed query is tried again on a later
                // call; the callback gets every result.
                if (resultCode == 0) {
                    pref.putBoolean("NeedSetVip", false).commit();
                }
                if (callback != null) {
                    callback.onVipResult(resultCode, param);
                }
            }
        }).execute(new Void[] {});
    }
}
