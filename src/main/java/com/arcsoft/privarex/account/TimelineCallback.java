package com.arcsoft.privarex.account;

/**
 * Told on the main thread how a {@link TimelineTask} ended.
 */
public interface TimelineCallback {
    /**
     * @param success whether the cloud answered
     * @param code the cloud's answer, 0 on success
     */
    void onComplete(TimelineTask task, boolean success, int code);
}
