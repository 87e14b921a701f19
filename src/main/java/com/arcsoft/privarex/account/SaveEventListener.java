package com.arcsoft.privarex.account;

/**
 * Told on the main thread how a {@link SaveEventTask} ended.
 */
public interface SaveEventListener {
    /**
     * @param result whether the range was saved
     * @param errorCode the cloud's answer, 0 when saved
     * @param itemids the cloud item ids of the saved clip, or null when it was not saved
     */
    void onSaveFinished(SaveEventTask task, boolean result, int errorCode, long[] itemids);
}
