package com.arcsoft.privarex.utils;

/**
 * A thumbnail to load: the address it comes from and the path under which the thumbnail cache
 * keeps it (the "path" column of CacheDataHelper's table).
 */
public class ThumbnailRequest {
    public final String url;
    private final String path;

    public ThumbnailRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
