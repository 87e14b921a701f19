package com.arcsoft.privarex.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on for a while: start holds it for the given time, reset starts that time
 * again, stop lets the screen go off as usual.
 */
public class IdleTimer {
    private final PowerManager.WakeLock wakeLock;
    private long timeout;

    @SuppressWarnings("deprecation")
    public IdleTimer(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "privarex:IdleTimer");
        wakeLock.setReferenceCounted(false);
    }

    public synchronized void start(long timeoutMillis) {
        timeout = timeoutMillis;
        wakeLock.acquire(timeoutMillis);
    }

    /**
     * Does nothing before start or after stop.
     */
    public synchronized void reset() {
        if (timeout > 0) {
            wakeLock.acquire(timeout);
        }
    }

    public synchronized void stop() {
        timeout = 0;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
