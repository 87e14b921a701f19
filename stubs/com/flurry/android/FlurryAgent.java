package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for Flurry Analytics' {@code FlurryAgent} (the Flurry SDK versions with this API are not
 * served). Flurry's servers are not here, so nothing is sent: it keeps the session and the timed
 * events in memory and writes each event to the log. Sessions and events need init first, as with
 * the real agent.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static int sessions;
    private static final Set<String> timedEvents = new HashSet<String>();

    public static synchronized void init(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void onStartSession(Context context, String key) {
        if (key != null && !key.equals(apiKey)) {
            Log.w(TAG, "session started with another api key than init's");
            return;
        }
        onStartSession(context);
    }

    public static synchronized void onStartSession(Context context) {
        if (apiKey == null) {
            Log.w(TAG, "session started before init");
            return;
        }
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0 && --sessions == 0) {
            timedEvents.clear();
        }
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params, false);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> params,
            boolean timed) {
        if (sessions == 0) {
            Log.w(TAG, "event outside a session dropped: " + eventId);
            return;
        }
        if (timed) {
            timedEvents.add(eventId);
        }
        Log.i(TAG, "event " + eventId + (params != null ? " " + params : "") + (timed ? " (timed)" : ""));
    }

    public static synchronized void endTimedEvent(String eventId) {
        if (timedEvents.remove(eventId)) {
            Log.i(TAG, "timed event ended: " + eventId);
        }
    }
}
