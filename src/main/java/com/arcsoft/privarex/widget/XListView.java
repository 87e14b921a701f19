/*
 * Sits between the list and the caller's scroll listener. The constructor registers this view as
 * the base class's listener, while the overridden setter only stores the caller's listener. So
 * every scroll event passes through here and is forwarded, and listeners of the
 * XListViewScrollListener type also get onViewScrolled.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose scroll listener, when it is an XListViewScrollListener, is also told
 * each time the list view scrolls.
 */
public class XListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnScrollListener scrollListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must use super, since the overridden setter only stores the listener and would leave the
        // base class with none.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Called after onScroll, only for listeners of this type.
            if (scrollListener instanceof XListViewScrollListener) {
                ((XListViewScrollListener) scrollListener).onViewScrolled(this);
            }
        }
    }
}
