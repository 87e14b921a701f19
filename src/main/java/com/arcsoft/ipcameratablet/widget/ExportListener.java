/*
 * Called by snapToPage on every snap, even when the page stays the same.
 */
package com.arcsoft.ipcameratablet.widget;

/**
 * Told by a {@link ScrollLayout} which page it now shows.
 */
public interface ExportListener {
    void onPageChanged(int page);
}
