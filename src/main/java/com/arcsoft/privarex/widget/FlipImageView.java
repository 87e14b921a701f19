/*
 * Swaps the image in two 150 ms halves. It rotates to 90 degrees, sets the new resource, jumps to
 * -90 so the image returns from the other side, then rotates to 0. The second animation clears the
 * end action so the swap does not repeat.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that changes its image with a flip: it turns edge-on, takes the new image and turns
 * back.
 */
public class FlipImageView extends ImageView {
    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void flipToImage(final int resId) {
        animate().rotationY(90).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                setImageResource(resId);
                setRotationY(-90);
                animate().rotationY(0).setDuration(150).withEndAction(null);
            }
        });
    }
}
