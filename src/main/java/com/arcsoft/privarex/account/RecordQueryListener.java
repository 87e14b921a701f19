package com.arcsoft.privarex.account;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Told on the main thread which recorded clip a {@link RecordQueryTask} found.
 */
public interface RecordQueryListener {
    /**
     * @param record the clip recorded at the time asked for, or null when there is none
     */
    void onRecordFound(RecordQueryTask task, RecordVideoInfo record);
}
