/*
 * Gives the drag-sort list the same scroll speed of 1.0 during drag scrolling, whatever scale
 * factor and duration are passed.
 */
package com.arcsoft.privarex;

import com.mobeta.android.dslv.DragSortListView;

class MainPhonePage$ZoomScaleListener implements DragSortListView.DragScrollProfile {
    final MainPhonePage page;

    MainPhonePage$ZoomScaleListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public float getSpeed(float scaleFactor, long duration) {
        return 1.0f;
    }
}
