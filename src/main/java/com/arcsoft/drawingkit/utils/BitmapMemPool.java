/*
 * Keeps a shared, synchronized list of spare bitmaps of one size, set through the static Width and
 * Height, so callers can reuse them instead of allocating. getBitmap hands out a pooled bitmap
 * cleared to transparent when the requested size matches, and otherwise allocates through
 * MAndroidBitmapFactory. addBitmap puts bitmaps back on the list, while releaseBitmap and release
 * free them through the factory.
 */
package com.arcsoft.drawingkit.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veutils.MColorSpace;

/**
 * Cycle Used Queue of Bitmaps.
 * 
 */
public class BitmapMemPool {
    /**
     * Only bitmaps of exactly this size are pooled; while both stay 0, requests for any nonzero
     * size always allocate.
     */
    public static int Width = 0;
    public static int Height = 0;
    private static List<Bitmap> AvailBmpList = new ArrayList<Bitmap>();

    /**
     * Returns false and leaves the bitmap alone when it is null, recycled or the wrong size.
     */
    public static boolean addBitmap(Bitmap bitmap) {
        boolean ret = false;
        if (bitmap != null 
                && !bitmap.isRecycled() 
                && Width == bitmap.getWidth() && Height == bitmap.getHeight()) {
            synchronized (AvailBmpList) {
                AvailBmpList.add(bitmap);
                ret = true;
            }
        } else {
            return ret;
        }
        return ret;
    }

    public static Bitmap getBitmap(int width, int height) {
        Bitmap ret = null;
        if (Width == width && Height == height) {
            synchronized (AvailBmpList) {
                if (AvailBmpList != null && AvailBmpList.size() > 0) {
                    ret = AvailBmpList.get(0);
                    ret.eraseColor(Color.TRANSPARENT);	// clear bitmaps
                    AvailBmpList.remove(0);
                }
            }
        }
        if (ret == null) {
            ret = MAndroidBitmapFactory.createBitmap(width, height, MColorSpace.MPAF_RGB32_B8G8R8A8);
        }
        return ret;
    }

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            MAndroidBitmapFactory.releaseBitmap(bitmap);
        }
    }

    public static void release() {
        synchronized (AvailBmpList) {
            if (AvailBmpList != null) {
                int size = AvailBmpList.size();
                for (int i = 0;i < size;i ++) {
                    releaseBitmap(AvailBmpList.get(i));
                }
                AvailBmpList.clear();
            }
        }
    }
}
