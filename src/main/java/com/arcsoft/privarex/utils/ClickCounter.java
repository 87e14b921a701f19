/*
 * Holds a running click count and the time of the first click in the current series. onClick
 * updates both and calls the listener, on the clicking thread, when the count is reached.
 */
package com.arcsoft.privarex.utils;

/**
 * Counts clicks and triggers its listener when the given number of clicks came within the given
 * time of the first one; a slower click starts the count again.
 */
public class ClickCounter {
    private final int count;
    private final long windowMs;
    private final ClickTriggerListener listener;
    private int clicks;
    private long firstClickTime;

    public ClickCounter(int count, long windowMs, ClickTriggerListener listener) {
        this.count = count;
        this.windowMs = windowMs;
        this.listener = listener;
    }

    public void onClick() {
        long now = System.currentTimeMillis();
        // Example: with count 3 and windowMs 1000, clicks at 0, 400 and 900 ms trigger. Clicks at
        // 0, 400 and 1200 ms start a new series at the third click, which counts as click 1.
        if (clicks == 0 || now - firstClickTime > windowMs) {
            clicks = 0;
            firstClickTime = now;
        }
        clicks++;
        if (clicks >= count) {
            // Reset before the listener runs, so the next click starts a new series.
            clicks = 0;
            listener.onTriggered();
        }
    }
}
