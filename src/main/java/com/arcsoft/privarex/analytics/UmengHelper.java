/*
 * Static wrapper around Umeng's MobclickAgent. On first use it configures the SDK with the Umeng
 * key and the application context. From then on it forwards session and event calls only when the
 * key is non-empty. Event calls use the stored application context rather than one from the
 * caller. logEventWithParamsCount sends a numeric value, which TimedShowtimeTracker fills with
 * durations in milliseconds.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengHelper {
    private static boolean initialized  = false;
    private static boolean enabled      = false;
    /**
     * Set from IPCamApplication during initOnce even when the key is empty, but read only by event
     * calls once the helper is enabled.
     */
    private static Context context = null;
    private static boolean configured = false;
    
    private static void initOnce() {
        if (initialized == false) {
            initialized = true;
            String appkey = AppConfig.appMode.getUmengKey();
            context = IPCamApplication.getAppContext();
            if (!TextUtils.isEmpty(appkey)) {
                enabled = true;
                MobclickAgent.setDebugMode(Logger.isLoggable());
                MobclickAgent.UMAnalyticsConfig info = new MobclickAgent.UMAnalyticsConfig(context,appkey,null,MobclickAgent.EScenarioType.E_UM_NORMAL);
				MobclickAgent.startWithConfigure(info);
            } else {
                enabled = false;
            }
        }
    }

    public static void onStart(Context ctx) {
        initOnce();
        if (enabled) {
            // onStart and onEnd map to MobclickAgent.onResume and onPause, the SDK's per-screen
            // session calls.
            MobclickAgent.onResume(ctx);
        }
    }

    public static void onEnd(Context ctx) {
        initOnce();
        if (enabled) {
            MobclickAgent.onPause(ctx);
        }
    }

    public static void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            MobclickAgent.onEvent(context,eventID);
        }
    }
    
    public static void logEventWithParams(String eventID, Map<String, String> params) {
        initOnce();
        if (enabled) {
            MobclickAgent.onEvent(context,eventID,params);
        }
    }
    
    public static void logEventWithParamsCount(String eventID, Map<String, String> params, int dmillis){
    	initOnce();
    	if(enabled){
    		MobclickAgent.onEventValue(context, eventID, params, dmillis);
    	}
    }
}
