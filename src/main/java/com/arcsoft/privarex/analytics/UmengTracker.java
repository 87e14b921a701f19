package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

import java.util.Map;

/**
 * Umeng-backed tracker; it is driven by resume and pause rather than start and end.
 */
public class UmengTracker implements AnalyticsTracker {
    private static boolean initialized = false;
    private static boolean enabled     = false;
    /**
     * The instance context is reset in initOnce, but only for the first instance that initializes.
     */
    private Context context = IPCamApplication.getAppContext();
    
    
    /**
     * Configures the SDK once per process; an empty key leaves it disabled for good.
     */
    public void initOnce() {
        if (initialized == false) {
            initialized = true;
            String appkey = AppConfig.appMode.getUmengKey();
            context = IPCamApplication.getAppContext();
            if (!TextUtils.isEmpty(appkey)) {
                enabled = true;
				com.e.a.b_2.b(false);
				com.e.a.b_2.a(true);
				com.e.a.b_2.c(Logger.isLoggable());
				// Unlike UmengHelper, this passes the configured channel.
				com.e.a.d info = new com.e.a.d(context,appkey,AppConfig.appMode.getChannel(),com.e.a.c.E_UM_NORMAL);
				Logger.debug("UmengStatic", "channel = " + AppConfig.appMode.getChannel());
				com.e.a.b_2.a(info);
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
            // Session tracking is tied to resume here.
            com.e.a.b_2.b(ctx);
        }
    }

    @Override
    public void onPause(Context ctx) {
        initOnce();
        if (enabled) {
            // Session tracking is tied to pause here.
            com.e.a.b_2.a(ctx);
        }
    }

    @Override
    public void onEnd(Context ctx) {
    }

    @Override
    public void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.a(context,eventID);
        }
    }
    @Override
    public void logEventFlag(String eventID, boolean isTime) {
    	
    }
    
    @Override
    public void logEventWithParams(String eventID, Map<String, String> params, int duration) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.a(context,eventID,params,duration);
        }
    }

    @Override
    public void endTimedEvent(String eventID) {
    }

    @Override
    public void pauseTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
        	com.e.a.b_2.a(eventID);
        }
    }

    @Override
    public void resumeTimedEvent(String eventID) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.b(eventID);
        }
    }
}
