/*
 * Implements AnalyticsTracker on FlurryAgent with the same lazy, key-gated setup as FlurryHelper,
 * but with its own separate flags. As a result, each of the two classes calls FlurryAgent.init
 * independently. It forwards session start and end, plain and flagged events, and ending timed
 * events. Resume, pause, events with parameters, and pausing or resuming timed events are empty.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryTracker implements AnalyticsTracker {
    /**
     * Static, so every instance shares one initialisation and one enabled state.
     */
    private static boolean initialized = false;
    private static boolean enabled     = false;
    
    /**
     * Public, but each forwarding method calls it before use, so callers need not. After the first
     * call in the process it does nothing.
     */
    public void initOnce() {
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

    @Override
    public void onStart(Context ctx) {
        initOnce();
        if (enabled) {
            FlurryAgent.onStartSession(ctx);
        }
    }

    @Override
    public void onResume(Context ctx) {
    }

    @Override
    public void onPause(Context ctx) {
    }

    @Override
    public void onEnd(Context ctx) {
        initOnce();
        if (enabled) {
            FlurryAgent.onEndSession(ctx);
        }
    }

    @Override
    public void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID);
        }
    }
    @Override
    public void logEventFlag(String eventID, boolean isTime) {
        initOnce();
        if (enabled) {
            FlurryAgent.logEvent(eventID,isTime);
        }
    }
    @Override
    public void logEventWithParams(String eventID, Map<String, String> params, int duration) {
    }

    @Override
    public void endTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
            FlurryAgent.endTimedEvent(eventID);
        }
    }

    @Override
    public void pauseTimedEvent(String eventID) {
    }

    @Override
    public void resumeTimedEvent(String eventID) {
    }

}
