/*
 * Both constructors just pass through to Gallery, so the view behaves exactly like a plain
 * Gallery. The warning suppression covers Gallery being deprecated.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The side-scrolling row of plan cards on the DVR plan screen; the card in the middle is the one
 * selected.
 */
@SuppressWarnings("deprecation")
public class DVRPlanGallery extends Gallery {

    public DVRPlanGallery(Context context) {
        super(context);
    }

    public DVRPlanGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
