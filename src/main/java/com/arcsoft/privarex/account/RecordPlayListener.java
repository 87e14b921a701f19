package com.arcsoft.privarex.account;

/**
 * Told on the main thread which recorded clips a {@link RecordPlayTask} found to play.
 */
public interface RecordPlayListener {
    /**
     * @param itemIds the cloud item ids of the clips in the range, oldest first; empty when there
     *        is none
     * @param downloadServer the server they play from
     */
    void onRecordsFound(RecordPlayTask task, long[] itemIds, String downloadServer);
}
