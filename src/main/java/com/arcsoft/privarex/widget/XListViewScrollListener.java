/*
 * Scroll listener for list views with one extra callback receiving the scrolled view.
 */
package com.arcsoft.privarex.widget;

import android.view.View;
import android.widget.AbsListView.OnScrollListener;

public interface XListViewScrollListener extends OnScrollListener {
    public void onViewScrolled(View view);
}
