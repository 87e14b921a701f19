/*
 * Adds the two list calls DateGroupAdapter needs: reading the first visible position and setting a
 * touch listener.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;
import android.widget.ListAdapter;

/**
 * A scrolling list of this package, as a {@link DateGroupAdapter} watches it for pull-to-refresh.
 */
public interface AbsListViewExt extends AdapterViewExt<ListAdapter> {
    int getFirstVisiblePosition();

    void setOnTouchListener(View.OnTouchListener listener);
}
