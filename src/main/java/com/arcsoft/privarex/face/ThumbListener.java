/*
 * Receives each bitmap a block is given, with its position; the bitmap may be null.
 */
package com.arcsoft.privarex.face;

import android.graphics.Bitmap;

public interface ThumbListener {

    void onBitmapLoaded(int position, Bitmap bitmap);
}
