/*
 * Holds one finished download as three public final fields, set only by code in this package.
 */
package com.arcsoft.privarex.download;

/**
 * A finished download: the file it was saved to, when it finished (epoch milliseconds) and its
 * title.
 */
public class DownloadInfo {
    public final String path;
    public final long time;
    public final String title;

    DownloadInfo(String path, long time, String title) {
        this.path = path;
        this.time = time;
        this.title = title;
    }
}
