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
    public static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
    public static final String[] cameraPermissions = { "android.permission.CAMERA" };
    public static final String[] microphonePermissions = { "android.permission.RECORD_AUDIO" };
    public static final String[] locationPermissions = { "android.permission.ACCESS_COARSE_LOCATION" };

    public static boolean allGranted(final int[] array) {
        boolean b = true;
        for (int length = array.length, i = 0; i < length; ++i) {
            if (array[i] != 0) {
                b = false;
                break;
            }
        }
        return b;
    }

    @TargetApi(23)
    public static boolean hasPermissions(final Activity activity, final String[] array) {
        boolean b = true;
        if (needsRuntimePermission(activity)) {
            final String[] array2 = array;
            for (int length = array2.length, i = 0; i < length; ++i) {
                if (activity.checkSelfPermission(array2[i]) != 0) {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }

    @TargetApi(23)
    public static boolean requestPermissionsIfNeeded(final Activity activity, final String[] array, final int n) {
        final boolean hasPermissions = hasPermissions(activity, array);
        if (!hasPermissions) {
            activity.requestPermissions(array, n);
        }
        return hasPermissions;
    }

    public static boolean checkPermissions(final Activity activity, final String[] array) {
        return hasPermissions(activity, array);
    }

    public static String getPermissionName(final Context context, final int n) {
        String string = "";
        switch (n) {
            case 0: {
                string = context.getResources().getString(R.string.permission_contacts);
                break;
            }
            case 1: {
                string = context.getResources().getString(R.string.permission_storage);
                break;
            }
            case 2: {
                string = context.getResources().getString(R.string.permission_camera);
                break;
            }
            case 3: {
                string = context.getResources().getString(R.string.permission_microphone);
                break;
            }
            case 4: {
                string = context.getResources().getString(R.string.permission_location);
                break;
            }
        }
        return string;
    }

    public static String buildHelpMessage(final Context context, final int n) {
        final String permissionName = getPermissionName(context, n);
        final String appName = AppConfig.appMode.getAppName(context);
        return String.format(context.getResources().getString(R.string.permission_help_content), appName, permissionName, appName, permissionName);
    }

    public static void showPermissionDeniedDialog(final Context currentContext, final int n, String message, String buildHelpMessage) {
        if (message == null && buildHelpMessage == null) {
            message = currentContext.getResources().getString(R.string.permission_deny_title);
            buildHelpMessage = buildHelpMessage(currentContext, n);
        }
        DialogBuilder.newBuilder(currentContext).setTitle(message).setMessage(buildHelpMessage).setPositiveButton(currentContext.getResources().getString(R.string.permission_go_to_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + currentContext.getPackageName()));
                currentContext.startActivity(intent);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        }).create().show();
    }

    public static void showDeniedToast(final Context context, final int n) {
        Toast.makeText(context, String.format(context.getResources().getString(R.string.permission_deny_toast_content), getPermissionName(context, n)), 0).show();
    }

    @TargetApi(23)
    public static void onPermissionDenied(final Activity activity, final String[] array, final int n) {
        boolean b = true;
        final String[] array2 = array;
        final int length = array2.length;
        for (int i = 0; i < length; ++i) {
            if (!activity.shouldShowRequestPermissionRationale(array2[i])) {
                // "never ask again" was chosen: point the user to the settings
                showPermissionDeniedDialog(activity, n, null, null);
                b = false;
                break;
            }
        }
        if (b) {
            showDeniedToast(activity, n);
        }
    }

    public static boolean needsRuntimePermission(final Context context) {
        boolean b = false;
        int targetSdkVersion = -1;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException ex) {
            // target SDK stays unknown
        }
        if (targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            b = true;
        }
        return b;
    }
}
