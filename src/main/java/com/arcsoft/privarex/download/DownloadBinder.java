/*
 * Binder handed to clients of DownloadService, so a caller in the same process, such as
 * DownloadChecker, can cast it and reach the service object.
 */
package com.arcsoft.privarex.download;

import android.os.Binder;

/**
 * What a client bound to the {@link DownloadService} gets: the service itself.
 */
public class DownloadBinder extends Binder {
    private final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}
