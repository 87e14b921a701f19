package com.facebook;

import android.content.Context;

/**
 * Stands in for the Facebook SDK's {@code FacebookSdk} (facebook-android-sdk 4.x; the served aar
 * needs support-v4 22 from Google's repository and a Facebook app id, neither of which is here).
 * It keeps the application context it is initialised with.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        // Only the application context is kept here; the real method also reads the app settings
        // from the manifest.
        applicationContext = context.getApplicationContext();
    }
}
