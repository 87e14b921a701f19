package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for Google Play services' {@code GooglePlayServicesUtil} (play-services-base, served
 * only from Google's own repository). Play services are there when their package
 * (com.google.android.gms) is installed on the device; this stand-in offers no dialog to install
 * them.
 */
public class GooglePlayServicesUtil {

    static final String PACKAGE_NAME = "com.google.android.gms";

    /**
     * {@link ConnectionResult#SUCCESS} when the Play services package is installed, otherwise
     * {@link ConnectionResult#SERVICE_MISSING}.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only the package's presence is checked; the real method also reports an outdated or
            // disabled Play services package with other codes.
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * The dialog that would lead the user to fix the error: none here, so always null.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
