/*
 * Shifts the children of a ViewGroup by a pixel offset, vertically or horizontally, by calling
 * each child's own offset method in index order; it keeps no state between calls.
 */
package com.arcsoft.privarex.widget;

import android.view.View;
import android.view.ViewGroup;

class OffsetHelperBase implements OffsetHelper {

    @Override
    public void offsetChildrenVertically(ViewGroup vg, int offset) {
        // vertical offset each child
        int childCount = vg.getChildCount();
        // visibleChildCount equals childCount, so every child is moved, whatever its visibility.
        int visibleChildCount = childCount;

        for (int i = 0; i < visibleChildCount; i++) {
            View visibleChild = vg.getChildAt(i);
            visibleChild.offsetTopAndBottom(offset);
        }
        
    }

    @Override
    public void offsetChildrenHorizontally(ViewGroup vg, int offset) {
        // horizontal offset each child
        int childCount = vg.getChildCount();
        int visibleChildCount = childCount;

        for (int i = 0; i < visibleChildCount; i++) {
            View visibleChild = vg.getChildAt(i);
            visibleChild.offsetLeftAndRight(offset);
        }
    }
}
