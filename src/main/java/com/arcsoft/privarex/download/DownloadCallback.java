package com.arcsoft.privarex.download;

/**
 * Told by a {@link DownloadChecker} when a download changed, on the main thread.
 */
public interface DownloadCallback {
    /**
     * @param filePath the address of the clip whose download changed
     */
    void onDownloadUpdated(String filePath);
}
