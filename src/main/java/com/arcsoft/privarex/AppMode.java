/*
 * Holds, for each app variant, a server id and SDK type fixed in the constant list, plus
 * process-wide settings read from the raw key resource. loadConfig fills most key fields once per
 * constant, and loadAccountSettings can then replace four of them from ProductInfo. Some getters
 * instead re-read the resource through the application context on every call, so they work even if
 * loadConfig never ran. The remaining methods hard-code choices per constant. Because enum
 * constants are singletons, every caller shares these fields.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.RawConfigReader;

/**
 * Each constant carries a server id and an SDK type; ids are not unique (PrivarexSMB and
 * CloseliuCloud share 26, Privarex and SDTV share 21), so neither the id nor the SDK type
 * identifies a constant.
 */
public enum AppMode {
    TopView(1, 1),
    AMBA(2, 3),
    DXG(3, 2),
    DynaColor(5, 1),
    Gospell(6, 3),
    Honestar(7, 1),
    GrainMedia(8, 1),
    PrivarexAli(18, 3),
    ArcSoft(20, 3),
    Privarex(21, 3),
    LeCamPlus(22, 3),
    PrivarexSMB(26, 3),
    Kenxen(24, 3),
    CloseliuCloud(26, 3),
    Chicony(27, 0),
    Panodic(28, 1),
    NiTVCam(29, 3),
    ChinaMobile(31, 3),
    SDTV(21, 3),
    HongTu(35, 3),
    ChangXing(36, 3),
    IPC(37, 3),
    PuJiangHuaShu(38, 3),
    IPCInternational(39, 3),
    HemuPro     (40, 3),
	IPC_GZGD(41, 3),
    IPC_COT_CLOUD_INTERNATIONAL(42, 3),
    IPC_ISEECAM(43, 3),
    IPC_COT_CLOUD(44, 3),
    TrunkAli(998, 3),
    TrunkAws(999, 3),
    ;

    /**
     * The constructor always overwrites these defaults.
     */
    private int serverId = 0;
    private int sdkType = 3;
    /**
     * Kept per constant, so loading one constant does not mark the others as loaded.
     */
    private boolean initialized = false;
    /**
     * The key fields stay null until loadConfig, loadAccountSettings or a re-reading getter sets
     * them.
     */
    private String appKey;
    private String flurryKey;
    private String umengKey;
    private String statisticsType;
    private String qrKey;
    private String modelId;
    private String base64Encoded;
    private String secret;
    private String appName;
    private String upnsSendId;
    private String xgPushId;
    private String xgPushKey;
    private String channel;
    private String p2pKey;
    private String wiredCameraKey;

    private AppMode(int id, int type) {
        this.serverId = id;
        this.sdkType = type;
    }

    public int getSdkType() {
        return this.sdkType;
    }

    /**
     * Reads the raw key resource only once per constant; later calls are no-ops until the process
     * restarts, because the enum instance and its initialized flag live for the process.
     */
    public void loadConfig(Context context) {
        if (!initialized) {
            RawConfigReader reader = new RawConfigReader(context, R.raw.key);

            // These entries come from the key section; Base64Encoded below is the only one read
            // from the general section.
            appKey = reader.getValue("key", "Key");
            qrKey = reader.getValue("key", "QRKey");
            secret = reader.getValue("key", "Secret");
            this.modelId = reader.getValue("key", "ModelId");
            upnsSendId = reader.getValue("key", "UPNSSendId");
            this.flurryKey = reader.getValue("key", "FlurryKey");
            this.umengKey = reader.getValue("key", "UmengKey");
            this.statisticsType = reader.getValue("key", "StaticsType");
            this.channel = reader.getValue("key", "Channel");
            p2pKey = reader.getValue("key", "P2PKey");
            wiredCameraKey = reader.getValue("key", "WiredCameraKey");

            // Sets the server type as a side effect of the first load, whichever constant is
            // loading.
            ServerConfig.setServerType(CloudProvider.IPC_INTERNATIONAL);
            base64Encoded = reader.getValue("general", "Base64Encoded");
            // Set only after every read completes, so an exception above leaves the constant
            // unloaded for the next call.
            initialized = true;
        }

    }

    /**
     * Overwrites the key, secret, QR key and send id read by loadConfig with the values from
     * ProductInfo, so calling this after loadConfig wins.
     */
    public void loadAccountSettings(Context context) {
        ProductInfo product = ProductInfo.getInstance();
        // ProductInfo loads its keys before they are read back below.
        product.loadKeys(context);

        // Null values from ProductInfo replace the loaded ones as well; there is no fallback.
        appKey = product.getKey();
        secret = product.getSecret();
        qrKey = product.getQrKey();
        upnsSendId = product.getSendId();
    }

    /**
     * Only 0, 1 and 2 map to an environment; any other index leaves the current environment
     * unchanged.
     */
    public void selectEnvironment(Context context, int environmentIndex) {
        switch (environmentIndex) {
            case 0:
                ServerConfig.setEnv(ServerEnv.Sdbx);
                break;
            case 1:
                ServerConfig.setEnv(ServerEnv.Stg);
                break;
            case 2:
                ServerConfig.setEnv(ServerEnv.Pro);
                break;
            default:
                break;
        }
    }

    public boolean isEnabled() {
        return false;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getQrKey() {
        return qrKey;
    }

    public String getModelId() {
        return this.modelId;
    }

    /**
     * A non-empty ProductInfo Flurry key takes precedence over the one read from the raw config.
     */
    public String getFlurryKey() {
        // Calls ProductInfo.getInstance() twice, once to test the key and once to return it.
        if (!TextUtils.isEmpty(ProductInfo.getInstance().getFlurryKey()))
            return ProductInfo.getInstance().getFlurryKey();

        return this.flurryKey;
    }

    /**
     * Re-reads the raw key resource on every call and replaces the field cached by loadConfig, so
     * it ignores that earlier value; null or empty becomes "".
     */
    public String getStatisticsType() {
        Context context = IPCamApplication.getAppContext();
        RawConfigReader reader = new RawConfigReader(context, R.raw.key);
        statisticsType = reader.getValue("key", "StatictisType");
        return TextUtils.isEmpty(statisticsType) ? "" : statisticsType;
    }

    /**
     * Returns 0 when the id is missing or empty; a non-numeric value throws NumberFormatException
     * from Long.parseLong.
     */
    public long getXgPushId() {
        Context context = IPCamApplication.getAppContext();
        RawConfigReader reader = new RawConfigReader(context, R.raw.key);
        xgPushId = reader.getValue("XGPush", "id");
        return TextUtils.isEmpty(xgPushId) ? 0 : Long.parseLong(xgPushId);
    }

    public String getXgPushKey() {
        Context context = IPCamApplication.getAppContext();
        RawConfigReader reader = new RawConfigReader(context, R.raw.key);
        // Like the other re-reading getters, this overwrites the cached field on every call and
        // turns null or empty into "".
        xgPushKey = reader.getValue("XGPush", "key");
        return TextUtils.isEmpty(xgPushKey) ? "" : xgPushKey;
    }

    public String getUmengKey() {
        Context context = IPCamApplication.getAppContext();
        RawConfigReader reader = new RawConfigReader(context, R.raw.key);
        // Replaces the value that loadConfig stored from the same entry.
        umengKey = reader.getValue("key", "UmengKey");
        return TextUtils.isEmpty(umengKey) ? "" : umengKey;
    }

    public String getChannel() {
        Context context = IPCamApplication.getAppContext();
        RawConfigReader reader = new RawConfigReader(context, R.raw.key);
        // Replaces the value that loadConfig stored from the same entry.
        channel = reader.getValue("key", "Channel");
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    /**
     * Production is the fallback, so any environment other than Sdbx or Stg selects the production
     * resource.
     */
    public int getCloudResId() {
        int resId = R.raw.cloud_pro;
        // Reads the environment at call time, so it follows the latest selectEnvironment.
        switch (ServerConfig.getEnv()) {
            case Sdbx:
                resId = R.raw.cloud_sdbx;
                break;
            case Stg:
                resId = R.raw.cloud_stg;
                break;
            default:
                break;
        }

        return resId;
    }

    public String getSecret() {
        return secret;
    }

    public String getUpnsSendId() {
        // getAppKey, getSecret and getQrKey may return null, but this getter and the ones below
        // return "" for a missing value.
        return (!TextUtils.isEmpty(upnsSendId)) ? upnsSendId : "";
    }

    public String getP2pKey() {
        return (!TextUtils.isEmpty(p2pKey)) ? p2pKey : "";
    }

    public String getWiredCameraKey() {
        return (!TextUtils.isEmpty(wiredCameraKey)) ? wiredCameraKey : "";
    }

    /**
     * The app's version name from its package; null when the package declares none.
     */
    public String getClientVersion() {
        Context context = IPCamApplication.getAppContext();
        try {
            // Uses the application context, so callers need no context of their own.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getBase64Encoded() {
        return (!TextUtils.isEmpty(base64Encoded)) ? base64Encoded : "";
    }

    /**
     * Every constant other than Privarex, DXG and Gospell reports "amba".
     */
    public String getPlatformName() {
        // Enum constants are singletons, so == picks out the constant directly.
        return (this == Privarex) ? "privarex"
                : ((this == DXG) ? "dxg"
                : ((this == Gospell) ? "gospel"
                : "amba"));
    }

    /**
     * AMBA, ArcSoft, Privarex, Chicony, Kenxen and Gospell get 8193; every other constant gets
     * 8192.
     */
    public int getSecurityFlags() {
        return (this == AMBA || this == ArcSoft) ? 8193 :
                (this == Privarex || this == Chicony) ? 8193 :
                        (this == Kenxen) ? 8193 :
                                (this == Gospell) ? 8193 : 8192;
    }

    /**
     * Caches the app name on the first call with a non-null context; with a null context and no
     * cached name it returns null.
     */
    public String getAppName(Context context) {
        if (TextUtils.isEmpty(appName) && context != null) {
            // An empty cached name is looked up again on a later call that has a context.
            appName = context.getString(R.string.app_name);
        }

        return appName;
    }

    /**
     * Returns an aspect ratio as width then height: 4:3 for Panodic, 16:9 for every other
     * constant. A new array is returned on each call.
     */
    public int[] getVideoSize() {
        if (Panodic == this) {
            return new int[]{4, 3};
        } else {
            return new int[]{16, 9};
        }
    }

    public int[] getGridSize() {
        // Every constant gets 5 by 5, in a new array on each call, so callers may change it.
        return new int[]{5, 5};
    }

    public String getBillingType() {
        // One constant gets "subs"; every other constant gets "inapp".
        return (Privarex == this) ? "subs" : "inapp";
    }
}
