/*
 * Holds one process-wide flag; once it is set, the GCM check returns false whatever the state of
 * Play services.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Whether push alerts can come through GCM on this phone: Google Play services must be there, and
 * GCM must not have been found unusable since the app started.
 */
public final class AccountUtils {

    /**
     * Static and never cleared in this class, so it lasts until the process ends.
     */
    private static boolean gcmUnsupported = false;

    private AccountUtils() {
    }

    public static boolean isGcmSupported(Context context) {
        // The flag is tested first, so Play services are not queried once it is set.
        return !gcmUnsupported
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Marks GCM unusable for the rest of this run, after it gave no registration id.
     */
    public static void setNonsupportGcm() {
        gcmUnsupported = true;
    }
}
