/*
 * Helps with runtime permission checks, requests and denial messages. Each public array is one
 * request group, and hasPermissions returns true without checking whenever needsRuntimePermission
 * says the app or device is below API 23. The usual flow is requestPermissionsIfNeeded, then the
 * system dialog, then allGranted on the results in onRequestPermissionsResult, and on denial
 * onPermissionDenied. The request code doubles as a key for getPermissionName: 0 contacts, 1
 * storage, 2 camera, 3 microphone, 4 location. Callers must use those codes or the messages show a
 * blank name.
 */
package com.arcsoft.privarex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;

public class PermissionUtils {
    public static final String[] contactsPermissions = { "android.permission.READ_CONTACTS" };
    /**
     * Write and read storage are asked for together, so one result decides both.
     */
    public static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
    public static final String[] cameraPermissions = { "android.permission.CAMERA" };
    public static final String[] microphonePermissions = { "android.permission.RECORD_AUDIO" };
    public static final String[] locationPermissions = { "android.permission.ACCESS_COARSE_LOCATION" };

    /**
     * An empty array returns true, so a request the system reports with no results counts as
     * granted.
     */
    public static boolean allGranted(final int[] grantResults) {
        boolean granted = true;
        for (int length = grantResults.length, i = 0; i < length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    @TargetApi(23)
    public static boolean hasPermissions(final Activity activity, final String[] permissions) {
        boolean granted = true;
        if (needsRuntimePermission(activity)) {
            for (int length = permissions.length, i = 0; i < length; ++i) {
                if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        return granted;
    }

    @TargetApi(23)
    public static boolean requestPermissionsIfNeeded(final Activity activity, final String[] permissions, final int requestCode) {
        // True only when everything was already granted; false means a request is now in flight
        // and its answer arrives later with requestCode.
        final boolean hasPermissions = hasPermissions(activity, permissions);
        if (!hasPermissions) {
            activity.requestPermissions(permissions, requestCode);
        }
        return hasPermissions;
    }

    public static boolean checkPermissions(final Activity activity, final String[] permissions) {
        return hasPermissions(activity, permissions);
    }

    public static String getPermissionName(final Context context, final int requestCode) {
        // Codes outside 0..4 leave the name empty, so toasts and help text then show a blank where
        // the permission should be.
        String name = "";
        switch (requestCode) {
            case 0: {
                name = context.getResources().getString(R.string.permission_contacts);
                break;
            }
            case 1: {
                name = context.getResources().getString(R.string.permission_storage);
                break;
            }
            case 2: {
                name = context.getResources().getString(R.string.permission_camera);
                break;
            }
            case 3: {
                name = context.getResources().getString(R.string.permission_microphone);
                break;
            }
            case 4: {
                name = context.getResources().getString(R.string.permission_location);
                break;
            }
        }
        return name;
    }

    public static String buildHelpMessage(final Context context, final int requestCode) {
        final String permissionName = getPermissionName(context, requestCode);
        final String appName = AppConfig.appMode.getAppName(context);
        // The app name and permission name are each passed twice, alternating, so the help string
        // resource must use four placeholders in that order.
        return String.format(context.getResources().getString(R.string.permission_help_content), appName, permissionName, appName, permissionName);
    }

    public static void showPermissionDeniedDialog(final Context currentContext, final int requestCode, String message, String helpMessage) {
        // Defaults apply only when both texts are null; if only one is null, that null is passed
        // to the dialog unchanged.
        if (message == null && helpMessage == null) {
            message = currentContext.getResources().getString(R.string.permission_deny_title);
            helpMessage = buildHelpMessage(currentContext, requestCode);
        }
        DialogBuilder.newBuilder(currentContext).setTitle(message).setMessage(helpMessage).setPositiveButton(currentContext.getResources().getString(R.string.permission_go_to_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Opens this app's detail page in system settings, where the user can grant the
                // permission by hand.
                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + currentContext.getPackageName()));
                currentContext.startActivity(intent);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
            }
        }).create().show();
    }

    public static void showDeniedToast(final Context context, final int requestCode) {
        // The deny-toast resource gets the permission name as its only format argument.
        Toast.makeText(context, String.format(context.getResources().getString(R.string.permission_deny_toast_content), getPermissionName(context, requestCode)), Toast.LENGTH_SHORT).show();
    }

    @TargetApi(23)
    public static void onPermissionDenied(final Activity activity, final String[] permissions, final int requestCode) {
        // One permission answered with "never ask again" is enough to show the settings dialog
        // instead; the toast and the dialog never both appear.
        boolean showToast = true;
        final int length = permissions.length;
        for (int i = 0; i < length; ++i) {
            if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                // "never ask again" was chosen: point the user to the settings
                showPermissionDeniedDialog(activity, requestCode, null, null);
                showToast = false;
                break;
            }
        }
        if (showToast) {
            showDeniedToast(activity, requestCode);
        }
    }

    /**
     * Both the target SDK and the running platform must be 23 or higher. An app targeting 22 on a
     * device with API 26 gets false, so hasPermissions reports true without checking.
     */
    public static boolean needsRuntimePermission(final Context context) {
        boolean needed = false;
        int targetSdkVersion = -1;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException ex) {
            // target SDK stays unknown
        }
        // A failed package lookup leaves targetSdkVersion at -1, which makes this false.
        if (targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            needed = true;
        }
        return needed;
    }
}
