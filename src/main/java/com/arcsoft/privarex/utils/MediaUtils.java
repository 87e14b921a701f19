/*
 * Starts the system camera, gallery picker and crop screens from a host that is either an Activity
 * or a support Fragment. It also refreshes the media index and maps a content URI to a file path.
 * The host is typed Object and dispatched on its runtime type; any other type starts nothing.
 * Results return to the host's onActivityResult under request code 1001 for capture, 1002 for pick
 * and 1003 for crop. Crop returns the MediaStore URI it created, so the caller can read the image
 * once result 1003 arrives.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.File;

public class MediaUtils {
    public static void startCameraCapture(final Object host, final Uri uri) {
        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // The "output" extra makes the camera write the full image to uri instead of returning a
        // thumbnail, so the caller must create a writable uri before calling.
        intent.putExtra("output", uri);
        if (Activity.class.isInstance(host)) {
            ((Activity)host).startActivityForResult(intent, 1001);
        }
        else if (Fragment.class.isInstance(host)) {
            ((Fragment)host).startActivityForResult(intent, 1001);
        }
    }

    public static void startImagePick(final Object host) {
        final Intent intent = new Intent("android.intent.action.PICK");
        // The chosen item comes back as a content URI in the result intent's data, which
        // getPathFromUri can turn into a path.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Activity.class.isInstance(host)) {
            ((Activity)host).startActivityForResult(intent, 1002);
        }
        else if (Fragment.class.isInstance(host)) {
            ((Fragment)host).startActivityForResult(intent, 1002);
        }
    }

    public static Uri startCropImage(final Object host, final String path) {
        // Precondition: host must be an Activity or a Fragment attached to an activity, or context
        // stays null and the insert below throws.
        Context context = null;
        if (Activity.class.isInstance(host)) {
            context = ((Activity)host).getApplicationContext();
        }
        else if (Fragment.class.isInstance(host)) {
            context = ((Fragment)host).getActivity().getApplicationContext();
        }
        final ContentValues contentValues = new ContentValues();
        // An empty row is inserted first so the crop screen has an existing target to write into;
        // insert can return null, and that null is then passed on as the output.
        final Uri outputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        if (Activity.class.isInstance(host)) {
            ((Activity)host).startActivityForResult(intent, 1003);
        }
        else if (Fragment.class.isInstance(host)) {
            ((Fragment)host).startActivityForResult(intent, 1003);
        }
        // Returned as soon as the crop screen starts; the image is only written by the time result
        // 1003 arrives.
        return outputUri;
    }

    public static void notifyMediaMounted(final Activity activity, final String path) {
        // A null or empty path does nothing at all.
        if (!TextUtils.isEmpty(path)) {
            try {
                // Asks for a rescan of the whole external storage root; if the system refuses this
                // protected broadcast, the catch falls back to scanning just the one file.
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            }
            catch (SecurityException ex) {
                ex.printStackTrace();
                try {
                    new MediaScanner(activity, new File(path));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        final String[] projection = { "_data" };
        // Only the _data column of the first row is read; getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider has no such column.
        final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path;
        if (cursor != null) {
            final int column = cursor.getColumnIndexOrThrow(projection[0]);
            path = cursor.moveToFirst() ? cursor.getString(column) : null;
            cursor.close();
        }
        else {
            // A provider that returns no cursor yields null, the same as an empty result.
            path = null;
        }
        return path;
    }
}
