/*
 * Keeps a shared table from each screen's tag to its latest lifecycle step. setActivityStatus
 * writes it and isResumed reads it, from any thread.
 */
package com.arcsoft.privarex.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each screen is in its lifecycle, by the tag it records itself under, so that work ending
 * on another thread can tell whether the screen is in front before it shows a dialog.
 */
public final class ActivityStatus {

    /**
     * ConcurrentHashMap, so lifecycle writes and reads from worker threads need no further
     * locking.
     */
    private static final Map<String, LifecycleStatus> statuses = new ConcurrentHashMap<String, LifecycleStatus>();

    private ActivityStatus() {
    }

    public static void setActivityStatus(String tag, LifecycleStatus status) {
        statuses.put(tag, status);
    }

    /** Whether the screen's last step was onResume. */
    public static boolean isResumed(String tag) {
        // An unknown tag reads as null and so counts as not resumed. A null tag throws, because
        // ConcurrentHashMap takes no null keys.
        return statuses.get(tag) == LifecycleStatus.Status_OnResume;
    }
}
