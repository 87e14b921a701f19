/*
 * Lazily creates one requester under the class lock and returns that same object on every later
 * call.
 */
package com.arcsoft.privarex.geofence;

import android.content.Context;

/**
 * Hands out the app's one geofence requester, so a request still under way is seen by every
 * screen that adds geofences.
 */
public class GeofenceRequesterProvider {
    private static GeofenceRequester requester;

    public static synchronized GeofenceRequester getInstance(Context context) {
        if (requester == null) {
            // Only the first caller's context is used, and only its application context, so the
            // lasting requester holds no screen.
            requester = new GeofenceRequester(context.getApplicationContext());
        }
        return requester;
    }
}
