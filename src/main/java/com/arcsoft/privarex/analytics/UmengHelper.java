package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

import java.util.Map;

/**
 * Static Umeng wrapper that initializes lazily on first use.
 */
public class UmengHelper {
    private static boolean initialized  = false;
    private static boolean enabled      = false;
    /**
     * Set only in initOnce and used for all event logging.
     */
    private static Context context = null;
    /**
     * This flag is never read or set by the methods here.
     */
    private static boolean configured = false;
    
    private static void initOnce() {
        if (initialized == false) {
            initialized = true;
            String appkey = AppConfig.appMode.getUmengKey();
            context = IPCamApplication.getAppContext();
            if (!TextUtils.isEmpty(appkey)) {
                enabled = true;
                com.e.a.b_2.c(Logger.isLoggable());
                // The channel is passed as null here.
                com.e.a.d info = new com.e.a.d(context,appkey,null,com.e.a.c.E_UM_NORMAL);
				com.e.a.b_2.a(info);
            } else {
                enabled = false;
            }
        }
    }

    public static void onStart(Context ctx) {
        initOnce();
        if (enabled) {
            // Session start and end map to the same calls UmengTracker uses for resume and pause.
            com.e.a.b_2.b(ctx);
        }
    }

    public static void onEnd(Context ctx) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.a(ctx);
        }
    }

    public static void logEvent(String eventID) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.a(context,eventID);
        }
    }
    
    public static void logEventWithParams(String eventID, Map<String, String> params) {
        initOnce();
        if (enabled) {
            com.e.a.b_2.a(context,eventID,params);
        }
    }
    
    /**
     * dmillis may be -1 when the duration is unknown.
     */
    public static void logEventWithParamsCount(String eventID, Map<String, String> params, int dmillis){
    	initOnce();
    	if(enabled){
    		com.e.a.b_2.a(context, eventID, params, dmillis);
    	}
    }
}
