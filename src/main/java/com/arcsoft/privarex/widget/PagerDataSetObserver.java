package com.arcsoft.privarex.widget;

import android.database.DataSetObserver;

/**
 * Notifies the pager when the adapter's data changes or is invalidated.
 */
class PagerDataSetObserver extends DataSetObserver {
    
    final VerticalViewPager pager;
    
    PagerDataSetObserver(VerticalViewPager pager) {
        this.pager = pager;
    }

    /**
     * Both a change and an invalidation trigger the same dataSetChanged refresh on the pager.
     */
    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
