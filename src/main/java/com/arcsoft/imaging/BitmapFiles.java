/*
 * Compresses a bitmap into a file and reports how many bytes reached the disk, with 0 standing for
 * any failure.
 */
package com.arcsoft.imaging;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to image files.
 */
public class BitmapFiles {

    /**
     * Writes the bitmap to the path in the given format (quality 90); returns the file's size in
     * bytes, or 0 when it could not be written.
     */
    public static long save(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file at the path; a missing directory
            // throws FileNotFoundException, which is an IOException, so 0 is returned.
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 90, out)) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The length is read only after finally has closed the stream, so every written byte is
        // counted.
        return file.length();
    }
}
