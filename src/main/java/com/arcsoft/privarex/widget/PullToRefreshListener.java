/*
 * Receives the two pull actions of the list; each call arrives from the list's touch handling on
 * release, and the list ignores further pulls of that kind until stopRefresh or stopLoadMore.
 */
package com.arcsoft.privarex.widget;

/**
 * Told by a PullToRefreshListView that the user pulled the list down to refresh it, or pulled its
 * end up to load more.
 */
public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
