/*
 * Two callbacks a list invokes to request a refresh or more items.
 */
package com.arcsoft.privarex.widget;

public interface RefreshListener {
    void onRefresh();
    void onLoadMore();
}
