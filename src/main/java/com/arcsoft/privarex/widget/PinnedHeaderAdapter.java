package com.arcsoft.privarex.widget;

import android.view.View;

/**
 * The adapter of a PinnedHeaderExpandaleListView: fills the header pinned at the top of the list
 * for the group shown under it.
 */
public interface PinnedHeaderAdapter {
    /**
     * @param alpha the header's opacity, 0 to 255
     */
    void bindHeader(View headerView, int groupPosition, int alpha);
}
