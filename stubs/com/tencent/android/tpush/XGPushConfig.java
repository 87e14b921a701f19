package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stands in for XG push's {@code XGPushConfig} (Tencent XG push SDK, not served): the app's XG
 * credentials and debug switch, kept in memory. No registration succeeds here, so there is no
 * device token.
 */
public class XGPushConfig {

    static long accessId;
    static String accessKey;
    private static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        // Only stored here; the real SDK turns on debug logging with it.
        debug = enable;
    }

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    /**
     * The token of this device's registration: none, as no registration succeeds here.
     */
    public static String getToken(Context context) {
        return null;
    }
}
