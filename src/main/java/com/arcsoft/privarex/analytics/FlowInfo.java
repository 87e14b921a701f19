/*
 * Builds a semicolon-separated key=value string that describes the device and its current
 * connection. buildFlowInfo gathers the installation id, a network-type code, a screen-type code,
 * the model with its SDK level and a fixed version string. getFlowInfoMap wraps that string under
 * the key FLOWINFO, and getFlowInfo returns it unchanged. Every call recomputes all values, so the
 * network code reflects the connection at the time of the call.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class FlowInfo {
    
    /**
     * Yields, for example, tId=<id>;nt=1;tt=1;tm=<model> 30;v=1.2.1008.004. The last pair has no
     * trailing semicolon, and the logged text matches the returned string.
     */
    public static String buildFlowInfo(Context ctx) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(String.format("%s=%s;", "tId", InstallationId.getDeviceId(ctx)));
        sBuilder.append(String.format("%s=%s;", "nt", getNetworkType(ctx)));
        sBuilder.append(String.format("%s=%s;", "tt", getScreenType(ctx)));
        sBuilder.append(String.format("%s=%s;", "tm", getDeviceModel()));
        sBuilder.append(String.format("%s=%s", "v", "1.2.1008.004"));
        
        Logger.debug("FLOWINFO", sBuilder.toString());
        return sBuilder.toString();
    }
    
    public static Map<String, String> getFlowInfoMap(Context context){
        Map<String, String> map = new HashMap<String, String>();
        map.put("FLOWINFO", buildFlowInfo(context));
        return map;
    }
    
    public static String getFlowInfo(Context context){
        return buildFlowInfo(context);
    }
    
    private static String getDeviceModel() {

        String model = Build.MODEL + " " + android.os.Build.VERSION.SDK_INT;
        return model;
    }
    
    // Large screens report "11" unless the resources mark the device as a phone (API 13+)
    private static String getScreenType(Context context) {
        // Keeps only the layout size bits; 3 and above mean SCREENLAYOUT_SIZE_LARGE or XLARGE.
        boolean isTabletDevice = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
        if (DeviceUtils.getSdkVersion() >= 13) {
            isTabletDevice = isTabletDevice && !"phone".equalsIgnoreCase(context.getString(R.string.screen_type));
        }
        return isTabletDevice ? "11" : "1";
    }

    /**
     * Checks transports in a fixed order: Wi-Fi, then Ethernet, then mobile. A device with both
     * Wi-Fi and mobile up therefore reports "1". Ethernet, a null NetworkInfo and no connection at
     * all share the code "9".
     */
    private static String getNetworkType(Context ctx) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return "1";
        }
        
        info = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info != null && info.isConnected()) {
            return "9";
        }

        info = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected()) {
        	// The mobile subtype maps to a generation code: 2G-class types give "2", 3G-class
        	// types give "3", and LTE or IWLAN give "4". Any unlisted subtype leaves the switch
        	// and falls through to "9".
        	int nType = info.getSubtype();
            switch(nType){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
        	case TelephonyManager.NETWORK_TYPE_GPRS:
        	case TelephonyManager.NETWORK_TYPE_IDEN:
        	case 16: // GSM
            	return "2";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case 17: // TD-SCDMA
            	return "3";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 18: // IWLAN
            	return "4";
            }
        }

        return "9";
    }
}
