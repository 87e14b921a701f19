/*
 * Converts a bitmap to PNG bytes and can free it afterwards.
 */
package com.arcsoft.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns pictures into the bytes the share SDKs take.
 */
public class BitmapUtils {

    /**
     * PNG bytes of the bitmap, which is freed afterwards when needRecycle is set; null for a null
     * bitmap.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // The bytes are already in the stream, so freeing the bitmap here does not affect the
            // returned array.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
