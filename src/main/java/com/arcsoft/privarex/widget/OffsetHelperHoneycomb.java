/*
 * Reuses the base offsets and then invalidates the group once per call, so the shifted children
 * are drawn again.
 */
package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

/**
 * Offsets for API 11 and later, where views may draw from cached display lists: the group is
 * invalidated after its children move so that it is drawn again.
 */
class OffsetHelperHoneycomb extends OffsetHelperBase {
    @Override
    public void offsetChildrenVertically(ViewGroup vg, int offset) {
        super.offsetChildrenVertically(vg, offset);
        // Invalidating after the move, not before, makes the redraw use the new positions.
        vg.invalidate();
    }

    @Override
    public void offsetChildrenHorizontally(ViewGroup vg, int offset) {
        super.offsetChildrenHorizontally(vg, offset);
        vg.invalidate();
    }
}
