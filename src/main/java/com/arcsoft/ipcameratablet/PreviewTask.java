/*
 * Holds only a retry counter; the constructor stores neither its page nor its srcId, and every new
 * instance starts with the full budget.
 */
package com.arcsoft.ipcameratablet;

/**
 * Retry budget of one camera's firmware update check: each failed check that is retried uses one.
 */
class PreviewTask {
    /** Failed checks of a camera are retried at most this many times. */
    private static final int MAX_RETRIES = 3;

    int retryCount = MAX_RETRIES;

    PreviewTask(MainTabletPage page, String srcId) {
    }
}
