/*
 * Implemented by the page that hosts the clip selection bar; with onLoading, messageId names the
 * text shown while loading is true.
 */
package com.arcsoft.privarex.ui;

/**
 * What the clip selection bar tells its page: the selection changed and the list is to be drawn
 * again, all clips are to be selected, the selection menu was closed, and a loading message is to
 * be shown or hidden.
 */
public interface DataListener {
    void onListChanged();

    void onSelectAll();

    void onMenuClosed();

    void onLoading(boolean loading, int messageId);
}
