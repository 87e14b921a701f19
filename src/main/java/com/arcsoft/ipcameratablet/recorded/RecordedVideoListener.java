package com.arcsoft.ipcameratablet.recorded;

/**
 * Listener a recorded-videos screen keeps for its pages' events.
 */
public interface RecordedVideoListener {
}
