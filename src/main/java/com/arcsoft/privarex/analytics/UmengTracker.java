/*
 * Implements AnalyticsTracker on Umeng's MobclickAgent with its own static once-only setup. That
 * setup turns off automatic activity duration tracking, enables crash capture and passes a channel
 * from AppConfig. Resume and pause drive the SDK session. Events with parameters carry the
 * duration as their value. Pausing and resuming a timed event map to page end and page start.
 * onStart, onEnd, logEventFlag and endTimedEvent are empty.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengTracker implements AnalyticsTracker {
    private static boolean initialized = false;
    private static boolean enabled     = false;
    /**
     * Instance field set from the application context when the tracker is constructed. Only the
     * first initOnce in the process reassigns it, and event calls use it in place of any caller's
     * context.
     */
    private Context context = IPCamApplication.getAppContext();
    
    
    public void initOnce() {
        if (initialized == false) {
            initialized = true;
            String appkey = AppConfig.appMode.getUmengKey();
            context = IPCamApplication.getAppContext();
            if (!TextUtils.isEmpty(appkey)) {
                enabled = true;
				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.setCatchUncaughtExceptions(true);
				MobclickAgent.setDebugMode(Logger.isLoggable());
				MobclickAgent.UMAnalyticsConfig info = new MobclickAgent.UMAnalyticsConfig(context,appkey,AppConfig.appMode.getChannel(),MobclickAgent.EScenarioType.E_UM_NORMAL);
				Logger.debug("UmengStatic", "channel = " + AppConfig.appMode.getChannel());
				MobclickAgent.startWithConfigure(info);
            } else {
                enabled = false;
            }
         
        }
    }

    @Override
    public void onStart(Context ctx) {
    }

    @Override
    public void onResume(Context ctx) {
        initOnce();
        if (enabled) {
            MobclickAgent.onResume(ctx);
        }
    }

    @Override
    public void onPause(Context ctx) {
        initOnce();
        if (enabled) {
            MobclickAgent.onPause(ctx);
        }
    }

    @Override
    public void onEnd(Context ctx) {
    }

    @Override
    public void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            MobclickAgent.onEvent(context,eventID);
        }
    }
    @Override
    public void logEventFlag(String eventID, boolean isTime) {
    	
    }
    
    @Override
    public void logEventWithParams(String eventID, Map<String, String> params, int duration) {
        initOnce();
        if (enabled) {
            MobclickAgent.onEventValue(context,eventID,params,duration);
        }
    }

    @Override
    public void endTimedEvent(String eventID) {
    }

    /**
     * Uses eventID as the Umeng page name. resumeTimedEvent starts the page and this call ends it,
     * so the two calls pair by name.
     */
    @Override
    public void pauseTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
        	MobclickAgent.onPageEnd(eventID);
        }
    }

    @Override
    public void resumeTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
            MobclickAgent.onPageStart(eventID);
        }
    }
}
