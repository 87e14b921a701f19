package com.arcsoft.privarex.utils;

/**
 * Asked by a FileDownloader between blocks whether the download should go on.
 */
public interface DownloadListener {
    boolean shouldContinue(FileDownloader downloader);
}
