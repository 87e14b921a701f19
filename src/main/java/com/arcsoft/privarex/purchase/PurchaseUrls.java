/*
 * Builds request URLs for in-app purchase, payment, news, message and device pages. Most builders
 * follow one path: check that a session token and a required argument exist, pack fields into a
 * JSONObject, and pass its text through DesUtil.encryptDes. The result then goes into a URL
 * template with one %s. Session data comes from UserSession and app identity from
 * AppConfig.appMode, so the session must be set before any builder is called. A missing token or
 * any failure yields null rather than an exception.
 */
package com.arcsoft.privarex.purchase;

import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DesUtil;

import org.json.JSONObject;

public class PurchaseUrls {

    /**
     * Read once when the class loads, so every template field is fixed to the server that
     * ServerConfig reported at that moment; later changes to ServerConfig are not seen here.
     */
    private static final String baseUrl = ServerConfig.getAlgCloudServer();

    /**
     * Each template has a single %s that receives the encoded payload. The purchase and device
     * list builders both use this one and differ in actionflag and fields.
     */
    private static final String inAppHandlerUrl = baseUrl + "/in-app/handler?json_object=%s";

    private static final String appPayUrl = baseUrl + "/appPay?json_object=%s";

    private static final String newsListUrl = baseUrl + "/newslist?json_object=%s";

    /**
     * The message and device templates hang off the client URL rather than the cloud server base.
     */
    private static final String appBaseUrl = ServerConfig.getClientUrl();

    private static final String allMessageUrl = appBaseUrl + "/app/allMessage?json_object=%s";

    private static final String allDeviceUrl = appBaseUrl + "/app/allDevice?json_object=%s";

    private static final String deviceMsgDetailUrl = appBaseUrl
            + "/app/deviceMsgDetail?json_object=%s";

    /**
     * 基础地址
     *
     * @return 基础 Host 地址
     */
    public static Uri getBaseUri() {
        return Uri.parse(baseUrl);
    }

    /**
     * METHOD:服务购买地址
     *
     * @param did        设备ID
     * @param serviceID  service ID
     * @return 内购商城链接
     */
    public static Uri buildPurchaseUri(String did, int serviceID) {
        Uri buildUri = null;
        // Both the token and the session email must be non-empty; otherwise null is returned
        // before any payload is built.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(UserSession.email)) {
            return buildUri;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("actionflag", "purchase");
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("email", UserSession.email);
            // putOpt skips null values, so a null did leaves the key out of the payload instead of
            // failing.
            jsonObject.putOpt("did", did);
            // serviceid is stored as a number, so it appears unquoted in the JSON text.
            jsonObject.putOpt("serviceid", serviceID);
            jsonObject.putOpt("oemcode", AppConfig.appMode.getPlatformName());
            // Asks for the hyphen form, for example en-us, for the in-app handler.
            String langCode = LangCodeHelper.getLangCode(false);
            jsonObject.putOpt("langcode", langCode);
            // The whole JSON text goes through DesUtil.encryptDes, and String.format inserts the
            // returned string into the query as it is.
            String param = DesUtil.encryptDes(jsonObject.toString());
            String buildUrl = String.format(inAppHandlerUrl, param);
            buildUri = Uri.parse(buildUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still null if anything in the try block threw, so callers must check for null.
        return buildUri;
    }

    /**
     * METHOD:设备列表地址
     *
     * @return 摄像机列表链接
     */
    public static Uri buildDeviceListUri() {
        Uri buildUri = null;
        // Same gate as buildPurchaseUri; this payload just omits did and serviceid.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(UserSession.email)) {
            return buildUri;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("actionflag", "device_list");
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("email", UserSession.email);
            jsonObject.putOpt("oemcode", AppConfig.appMode.getPlatformName());
            String langCode = LangCodeHelper.getLangCode(false);
            jsonObject.putOpt("langcode", langCode);
            String param = DesUtil.encryptDes(jsonObject.toString());
            String buildUrl = String.format(inAppHandlerUrl, param);
            buildUri = Uri.parse(buildUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUri;
    }

    /**
     * METHOD:资讯列表地址
     * @param userEmail 用户Email
     * @return 资讯列表地址
     */
    public static String buildNewsListUrl(String userEmail) {
        String buildUrl = null;
        // The email checked here is the argument, not UserSession.email, so any non-empty address
        // passes as long as a session token exists.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(userEmail)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("useremail", userEmail);
            // These builders send productkey and plat where the in-app handler sends oemcode and
            // langcode.
            jsonObject.putOpt("productkey", AppConfig.appMode.getAppKey());
            jsonObject.putOpt("plat", "1");
            String param = DesUtil.encryptDes(jsonObject.toString());
            buildUrl = String.format(newsListUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

    /**
     * METHOD:App 支付地址
     *
     * @param did       did
     * @param deviceId  deviceid
     * @param userEmail 用户Email
     * @return App 支付链接
     */
    public static String buildAppPayUrl(String did, String deviceId, String userEmail) {
        String buildUrl = null;
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(userEmail)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("did", did);
            jsonObject.putOpt("deviceid", deviceId);
            jsonObject.putOpt("useremail", userEmail);
            jsonObject.putOpt("productkey", AppConfig.appMode.getAppKey());
            jsonObject.putOpt("plat", "1");
            String param = DesUtil.encryptDes(jsonObject.toString());
            buildUrl = String.format(appPayUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

    /**
     * 用户主页地址
     */
    public static String buildUserPageUrl(String wikiid) {
        String userUrl = null;
        // Needs no token: only the user id and wikiid are checked. The result is a plain path with
        // no payload, for example <cloud package url>/abc/42 for wikiid abc and user id 42.
        if (TextUtils.isEmpty(UserSession.getUserId()) || TextUtils.isEmpty(wikiid)) {
            return userUrl;
        }
        userUrl = ServerConfig.getCloudPackageUrl() + "/" + wikiid + "/" + UserSession.getUserId();
        return userUrl;
    }

    /**
     * METHOD:设备服务购买地址
     *
     * @param deviceId 设备ID
     * @return 设备服务购买链接
     */
    public static String buildDevicePayUrl(String deviceId) {
        String buildUrl = null;
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(deviceId)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("deviceid", deviceId);
            // From here on the key is spelled productKey with a capital K, unlike productkey
            // above; the server receives the exact spelling.
            jsonObject.putOpt("productKey", AppConfig.appMode.getAppKey());
            jsonObject.putOpt("plat", "1");

            // payType is added only when AppConfig.payTypeEnabled is set; otherwise the key is
            // absent rather than false.
            if (AppConfig.payTypeEnabled) {
                jsonObject.putOpt("payType", "1");
            }
            String param = DesUtil.encryptDes(jsonObject.toString());
            // This template is read from ServerConfig at call time, unlike the fields above, and
            // must contain one %s for the payload.
            buildUrl = String.format(ServerConfig.getPaymentUrl(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

    /**
     * METHOD:设备地址
     *
     * @param deviceId 设备ID
     * @param langCode 语言码，为空时使用 "en"
     * @return 设备链接
     */
    public static String buildDeviceUrl(String deviceId, String langCode) {
        String buildUrl = null;
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(deviceId)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("deviceid", deviceId);
            jsonObject.putOpt("productKey", AppConfig.appMode.getAppKey());
            // An empty or null langCode becomes the two-letter "en", not the en-us form that
            // LangCodeHelper returns.
            if (!TextUtils.isEmpty(langCode)) {
                jsonObject.putOpt("langcode", langCode);
            } else {
                jsonObject.putOpt("langcode", "en");
            }
            jsonObject.putOpt("plat", "1");
            String param = DesUtil.encryptDes(jsonObject.toString());
            // Shares the payment template with buildDevicePayUrl; the payloads differ by langcode
            // here and payType there.
            buildUrl = String.format(ServerConfig.getPaymentUrl(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

    /**
     * METHOD:全部消息地址
     * @param startTime 开始时间
     * @param sceneId 场景ID
     * @return 全部消息地址
     */
    public static String buildAllMessageUrl(String startTime, String sceneId) {
        String buildUrl = null;
        // Only the token and sceneId are required. A null startTime is dropped by putOpt, so that
        // key is simply missing.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(sceneId)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("starttime", startTime);
            jsonObject.putOpt("sceneid", sceneId);
            jsonObject.putOpt("productKey", AppConfig.appMode.getAppKey());
            String param = DesUtil.encryptDes(jsonObject.toString());
            buildUrl = String.format(allMessageUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildUrl;
    }

    /**
     * METHOD:全部设备地址
     * @param startTime 开始时间
     * @param sceneId 场景ID
     * @return 全部设备地址
     */
    public static String buildAllDeviceUrl(String startTime, String sceneId) {
        String buildUrl = null;
        // Same gate and payload as buildAllMessageUrl; only the template differs.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(sceneId)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("starttime", startTime);
            jsonObject.putOpt("sceneid", sceneId);
            jsonObject.putOpt("productKey", AppConfig.appMode.getAppKey());
            String param = DesUtil.encryptDes(jsonObject.toString());
            buildUrl = String.format(allDeviceUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

    /**
     * METHOD:单一设备消息详情地址
     * @param type 类型
     * @param deviceMac 摄像头MAC ID
     * @param startTime 开始时间
     * @param sceneId 场景ID
     * @return 单一设备消息详情地址
     */
    public static String buildDeviceMsgDetailUrl(String type, String deviceMac, String startTime,
                                                 String sceneId) {
        String buildUrl = null;
        // deviceMac, startTime and type are not checked, and any that are null are left out of the
        // payload.
        if (TextUtils.isEmpty(UserSession.getToken()) || TextUtils.isEmpty(sceneId)) {
            return buildUrl;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("token", UserSession.getToken());
            jsonObject.putOpt("devicemac", deviceMac);
            jsonObject.putOpt("productKey", AppConfig.appMode.getAppKey());
            jsonObject.putOpt("sceneid", sceneId);
            jsonObject.putOpt("starttime", startTime);
            jsonObject.putOpt("type", type);
            String param = DesUtil.encryptDes(jsonObject.toString());
            buildUrl = String.format(deviceMsgDetailUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUrl;
    }

}
