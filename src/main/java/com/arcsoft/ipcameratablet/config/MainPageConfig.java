/*
 * Keeps screen metrics, offsets and a page count in static fields that all callers share. refresh
 * fills density, width and height from the Activity's default display, then sets both offsets to
 * zero on every call.
 */
package com.arcsoft.ipcameratablet.config;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MainPageConfig {
    public static boolean metricsReady = false;
    public static boolean fullScreen = false;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static float density = 0;

    public static int offsetX = 0;
    public static int offsetY = 0;

    /** Number of camera grid pages the main page built last. */
    public static int pageCount = 0;

    public static void refresh(Activity activity) {
        // The metrics are read only while one of the three is still zero. After that the first
        // values stay, even if the display size later changes.
        if (density == 0 || screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        offsetX = 0;
        offsetY = 0;
    }

    public MainPageConfig() {
        super();
    }
}
