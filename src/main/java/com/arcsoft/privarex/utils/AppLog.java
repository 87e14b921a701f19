/*
 * Callback for one download: size, progress and errors arrive while it runs, and onComplete
 * carries the downloader and the outcome.
 */
package com.arcsoft.privarex.utils;

/**
 * Reports the course of a FileDownloader's download: total size, bytes so far, errors (codes of
 * FileDownloader) and the end.
 */
public interface AppLog {
    void onTotalSize(long size);

    void onProgress(long bytes);

    void onError(int code);

    void onComplete(FileDownloader downloader, boolean success, int code);
}
