package com.arcsoft.privarex.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Sizes and rates as short text for the user.
 */
public class FormatUtils {
    /**
     * Bytes as the system writes sizes, such as "1.2 MB".
     */
    public static String formatFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * Bits per second, such as "850 bps", "512.0 kbps" or "1.50 Mbps".
     */
    public static String formatBitrate(int bitsPerSecond) {
        if (bitsPerSecond < 1000) {
            return String.format(Locale.US, "%d bps", bitsPerSecond);
        } else if (bitsPerSecond < 1000000) {
            return String.format(Locale.US, "%.1f kbps", bitsPerSecond / 1000.0);
        }
        return String.format(Locale.US, "%.2f Mbps", bitsPerSecond / 1000000.0);
    }
}
