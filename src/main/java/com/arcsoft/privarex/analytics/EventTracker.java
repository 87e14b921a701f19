/*
 * Keeps one start time per action in a shared EnumMap and writes one log line per call. Access to
 * the map is synchronized so steps can be traced from several threads; the log line is built
 * outside the lock.
 */
package com.arcsoft.privarex.analytics;

import com.arcsoft.privarex.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Traces the steps of camera and account actions in the log. Step1 starts an action's clock; each
 * later step is logged with the milliseconds since that action's last Step1.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    private static final Map<CameraAction, Long> startTimes = new EnumMap<CameraAction, Long>(CameraAction.class);

    public static void track(CameraAction action, SetupStep step) {
        track(action, step, null);
    }

    /**
     * detail is appended to the log line as given; null leaves it out.
     */
    public static void track(CameraAction action, SetupStep step, String detail) {
        long now = System.currentTimeMillis();
        Long start;
        // Example: Step1 at 1000 ms stores 1000, and a later step at 1250 logs "elapsed=250ms".
        // Entries are only replaced, never removed, so a step logged long after an action ended
        // still measures from that action's last Step1.
        synchronized (startTimes) {
            if (step == SetupStep.Step1) {
                startTimes.put(action, now);
            }
            start = startTimes.get(action);
        }
        StringBuilder line = new StringBuilder();
        line.append(action).append(' ').append(step);
        // A later step without an earlier Step1 has no start to measure from.
        if (start != null) {
            line.append(", elapsed=").append(now - start).append("ms");
        }
        if (detail != null) {
            line.append(", ").append(detail);
        }
        Logger.info(TAG, line.toString());
    }
}
