package com.arcsoft.privarex.utils;

/**
 * Where a BackgroundTask stands: not started yet, started and not finished, or finished (its
 * onPostExecute or onCancelled has run).
 */
public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
