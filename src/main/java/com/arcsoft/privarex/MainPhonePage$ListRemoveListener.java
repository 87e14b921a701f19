package com.arcsoft.privarex;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Keeps cameraItems in step with rows removed by the drag list.
 */
class MainPhonePage$ListRemoveListener implements DragSortListView.RemoveListener {
    final MainPhonePage page;

    MainPhonePage$ListRemoveListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void remove(int position) {
        // Removes by index. The position must be a valid index in cameraItems, or this throws.
        page.cameraItems.remove(position);
        page.cameraAdapter.notifyDataSetChanged();
    }
}
