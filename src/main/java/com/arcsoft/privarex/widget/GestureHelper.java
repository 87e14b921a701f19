/*
 * A single-method listener that sees events but cannot consume them, since it returns nothing.
 */
package com.arcsoft.privarex.widget;

import android.view.MotionEvent;

/**
 * Hears every touch that reaches a {@link LayoutForTouch}, before the layout's children do.
 */
public interface GestureHelper {
    void onTouch(MotionEvent event);
}
