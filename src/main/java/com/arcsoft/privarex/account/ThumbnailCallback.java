/*
 * Receives one thumbnail download's id and saved path, or a null path on failure.
 */
package com.arcsoft.privarex.account;

/**
 * Told the result of a DownloadThumbnailTask: the event or section id and the saved picture's path,
 * null when the download failed.
 */
public interface ThumbnailCallback {
    void onResult(String id, String path);
}
