/*
 * Callbacks from the recorded-videos page to its screen; messageId picks the loading text while
 * show is true.
 */
package com.arcsoft.privarex.ui;

/**
 * What the recorded-videos page asks of its screen: to open the purchase of a recording plan, and
 * to show or hide a loading message.
 */
public interface DvrPlanListener {
    void onPurchaseRequested();

    void showLoading(boolean show, int messageId);
}
