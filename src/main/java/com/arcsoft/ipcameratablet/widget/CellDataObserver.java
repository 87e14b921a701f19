/*
 * Saves the layout's item count as previousCount before reading the adapter's new count, so the
 * layout's next pass has both counts and the changed flag. Invalidation takes the same path.
 */
package com.arcsoft.ipcameratablet.widget;

import android.database.DataSetObserver;

/**
 * Rebuilds a {@link CellLayout}'s children on its next layout whenever its adapter's data changes.
 */
class CellDataObserver extends DataSetObserver {
    final CellLayout layout;

    CellDataObserver(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        layout.previousCount = layout.itemCount;
        layout.itemCount = layout.adapter.getCount();
        layout.dataChanged = true;
        layout.requestLayout();
    }

    @Override
    public void onInvalidated() {
        onChanged();
    }
}
