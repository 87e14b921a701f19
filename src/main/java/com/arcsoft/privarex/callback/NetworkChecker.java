/*
 * Network checks over ConnectivityManager.getActiveNetworkInfo, plus a static listener list. The
 * is-methods only read the state. checkNetwork reads it once and passes that single value first to
 * every listener, on the caller's thread, then in the broadcast, so both see the same answer.
 */
package com.arcsoft.privarex.callback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers questions about the phone's network from the ConnectivityManager. checkNetwork reads the
 * state again and reports it to the registered listeners and as the NetworkStateChanged broadcast.
 */
public class NetworkChecker {
    /**
     * Copy-on-write, so a listener may add or remove listeners inside onResult; checkNetwork's
     * loop walks the list as it was when the loop began.
     */
    private static final List<ResultCallback> listeners = new CopyOnWriteArrayList<ResultCallback>();

    /**
     * True when some network is connected, read from the application context.
     */
    public static boolean isNetworkAvailable() {
        // Needs no context from the caller; the application context stands in.
        NetworkInfo info = getActiveNetwork(IPCamApplication.getAppContext());
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is mobile data.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A connection of any other type, such as Wi-Fi, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The listener hears onResult(available) on each checkNetwork until it is removed.
     */
    public static void addListener(ResultCallback listener) {
        // Adding the same listener twice keeps one entry, so it hears each check once; null is
        // ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the state now, tells every listener, and sends com.talmera.aws.NetworkStateChanged with
     * the state in com.talmera.aws.NetworkCurrentState.
     */
    public static void checkNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        boolean available = info != null && info.isConnected();
        Logger.info("NetworkChecker", "network available: " + available);
        for (ResultCallback listener : listeners) {
            listener.onResult(available);
        }
        Intent intent = new Intent("com.talmera.aws.NetworkStateChanged");
        intent.putExtra("com.talmera.aws.NetworkCurrentState", available);
        context.sendBroadcast(intent);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
