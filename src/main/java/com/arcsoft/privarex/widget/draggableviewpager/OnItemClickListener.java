/*
 * Callbacks from DraggableViewPager's gestures: confirmed single taps, long presses, and
 * double-tap full-screen toggles.
 */
package com.arcsoft.privarex.widget.draggableviewpager;

import android.view.View;

/**
 * Taps on the items of a {@link DraggableViewPager}; position is the item's place on its page and
 * index its place in the whole list.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position, int index);

    void onItemLongClick(View view, int position, int index);

    /**
     * fullScreen is true when the item is now shown alone, false when the grid comes back.
     */
    void onItemFullScreenChanged(View view, int position, int index, boolean fullScreen);
}
