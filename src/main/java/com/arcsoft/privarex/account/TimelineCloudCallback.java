/*
 * Receives page-by-page timeline results and completion from either TimelineCloudTask or
 * RecordFileQueryTask, and tells through isRunning whether the receiver is still active.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.timeline.RecordFileQueryTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public interface TimelineCloudCallback {
    void onTaskFinished(TimelineCloudTask task);

    void onPageLoaded(TimelineCloudTask task, LecamCloudDef.OutTimeLineParam out);

    void onTaskFinished(RecordFileQueryTask task);

    void onPageLoaded(RecordFileQueryTask task, LecamCloudDef.OutTimeLineParam out);

    boolean isRunning();
}
