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
    public static void startCameraCapture(final Object o, final Uri uri) {
        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        intent.putExtra("output", uri);
        if (Activity.class.isInstance(o)) {
            ((Activity)o).startActivityForResult(intent, 1001);
        }
        else if (Fragment.class.isInstance(o)) {
            ((Fragment)o).startActivityForResult(intent, 1001);
        }
    }

    public static void startImagePick(final Object o) {
        final Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Activity.class.isInstance(o)) {
            ((Activity)o).startActivityForResult(intent, 1002);
        }
        else if (Fragment.class.isInstance(o)) {
            ((Fragment)o).startActivityForResult(intent, 1002);
        }
    }

    public static Uri startCropImage(final Object o, final String s) {
        Context context = null;
        if (Activity.class.isInstance(o)) {
            context = ((Activity)o).getApplicationContext();
        }
        else if (Fragment.class.isInstance(o)) {
            context = ((Fragment)o).getActivity().getApplicationContext();
        }
        final ContentValues contentValues = new ContentValues();
        final Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(s)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("output", insert);
        if (Activity.class.isInstance(o)) {
            ((Activity)o).startActivityForResult(intent, 1003);
        }
        else if (Fragment.class.isInstance(o)) {
            ((Fragment)o).startActivityForResult(intent, 1003);
        }
        return insert;
    }

    public static void notifyMediaMounted(final Activity activity, final String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            }
            catch (SecurityException ex) {
                ex.printStackTrace();
                try {
                    new MediaScanner(activity, new File(s));
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        final String[] array = { "_data" };
        final Cursor query = context.getContentResolver().query(uri, array, null, null, null);
        String string;
        if (query != null) {
            final int columnIndexOrThrow = query.getColumnIndexOrThrow(array[0]);
            string = query.moveToFirst() ? query.getString(columnIndexOrThrow) : null;
            query.close();
        }
        else {
            string = null;
        }
        return string;
    }
}
