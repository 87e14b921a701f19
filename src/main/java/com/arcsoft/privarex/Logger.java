/*
 * Level-gated wrappers over android.util.Log. Each method writes only when logLevel is at least
 * its threshold, which runs from 1 for errors up to 5 for verbose.
 */
package com.arcsoft.privarex;

import android.util.Log;

public class Logger {
    /**
     * 127 is above every threshold, so every message from verbose to error is written.
     */
    private static byte logLevel = (byte) 0x7F;
    /**
     * Only stored and returned here; the log methods check logLevel alone.
     */
    private static int filterLevel = 0;

    public static void setLogLevel(final byte level) {
        Log.v("LeCamLog", "Set log level: " + logLevel);
    }

    public static void setFilterLevel(final int filterLevel) {
        Logger.filterLevel = filterLevel;
    }

    public static int getFilterLevel() {
        return filterLevel;
    }

    public static void verbose(final String tag, final String msg) {
        if (logLevel >= 5) {
            Log.v(tag, msg);
        }
    }

    public static void debug(final String tag, final String msg) {
        if (logLevel >= 4) {
            Log.d(tag, msg);
        }
    }

    public static void info(final String tag, final String msg) {
        if (logLevel >= 3) {
            Log.i(tag, msg);
        }
    }

    public static void warn(final String tag, final String msg) {
        if (logLevel >= 2) {
            Log.w(tag, msg);
        }
    }

    public static void warnWithThrowable(final String tag, final String msg, final Throwable tr) {
        if (logLevel >= 2) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(final String tag, final String msg) {
        if (logLevel >= 1) {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(final String tag, final String msg, final Throwable tr) {
        if (logLevel >= 1) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * True for any level above 0, which is exactly when error messages are written.
     */
    public static boolean isLoggable() {
        return logLevel > 0;
    }
}
