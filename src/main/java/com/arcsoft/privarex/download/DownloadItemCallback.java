/*
 * Reports a row's check-mark change by the row's id.
 */
package com.arcsoft.privarex.download;

/**
 * Told when the check mark of a download row changes.
 */
public interface DownloadItemCallback {
    void onItemChecked(long id, boolean checked);
}
