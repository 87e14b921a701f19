package com.arcsoft.privarex.utils;

import android.os.Build;

/**
 * What the phone's Android version offers.
 */
public class DeviceCapabilities {
    /** DownloadManager.addCompletedDownload exists from Android 3.1 (API 12). */
    public static final boolean supportsCompletedDownloads = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
}
