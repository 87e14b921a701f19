package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stands in for the Sina Weibo SDK's {@code LogUtil} (com.sina.weibo.sdk, not served): the SDK's log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
