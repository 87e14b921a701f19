/*
 * Static wrapper around FlurryAgent that sets up the SDK lazily on the first call to any method.
 * After that it forwards calls only when a Flurry key is configured. Each public method runs
 * initOnce first, so callers need no explicit setup, and with an empty key every call does
 * nothing. ShowtimeTracker sends its timed events through here.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryHelper {
    private static boolean initialized  = false;
    private static boolean enabled      = false;
    private static boolean sessionStarted = false;

    /**
     * Runs its body once per process. initialized is set before the key is read, so an empty key
     * keeps enabled false until the process restarts, even if the key later changes.
     */
    private static void initOnce() {
        if (initialized == false) {
            initialized = true;
            String appkey = AppConfig.appMode.getFlurryKey();
            if (!TextUtils.isEmpty(appkey)) {
                enabled = true;
                FlurryAgent.init(IPCamApplication.getAppContext(), appkey);
            } else {
                enabled = false;
            }
         
        }
    }

    public static void onStart(Context ctx) {
        initOnce();
        if (enabled) {
            // Passes the key again along with the context, unlike FlurryTracker.onStart.
            FlurryAgent.onStartSession(ctx,AppConfig.appMode.getFlurryKey());
        }
    }

    public static void onEnd(Context ctx) {
        initOnce();
        if (enabled) {
            FlurryAgent.onEndSession(ctx);
        }
    }

    public static void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID);
        }
    }
    public static void logEventFlag(String eventID, boolean isTime) {
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID,isTime);
        }
    }
    public static void logEventWithParams(String eventID, Map<String, String> params) {
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID,params);
        }
    }
    public static void logEventWithParamsFlag(String eventID, Map<String, String> params, boolean isTime){
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID,params,isTime);
        }	
    }

    public static void endTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
            FlurryAgent.endTimedEvent(eventID);
        }
    }
}
