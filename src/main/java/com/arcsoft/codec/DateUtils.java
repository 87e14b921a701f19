/*
 * Turns a byte rate into a short string with a unit, and epoch milliseconds into a yyyy-MM-dd date
 * in the default locale and time zone.
 */
package com.arcsoft.codec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of dates and transfer speeds for display.
 */
public class DateUtils {

	/**
	 * Formats a speed in bytes per second, e.g. 2048 gives "2.0KB/s".
	 */
	public static String format(long bytesPerSecond) {
		if (bytesPerSecond < 1024) {
			return bytesPerSecond + "B/s";
		}
		if (bytesPerSecond < 1024 * 1024) {
			// Locale.US keeps the decimal point a dot, so 1536 gives "1.5KB/s", while 1023 has
			// already returned "1023B/s" above.
			return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
		}
		return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
	}

	/**
	 * Formats a time in milliseconds as a local date, e.g. "2016-05-01".
	 */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
	}
}
