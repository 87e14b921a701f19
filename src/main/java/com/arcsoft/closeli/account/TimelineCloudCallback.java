package com.arcsoft.closeli.account;

import com.arcsoft.closeli.record.RecordFileQueryTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef$OutTimeLineParam;

public interface TimelineCloudCallback {
    void onTaskFinished(TimelineCloudTask task);

    void onPageLoaded(TimelineCloudTask task, LecamCloudDef$OutTimeLineParam out);

    void onTaskFinished(RecordFileQueryTask task);

    void onPageLoaded(RecordFileQueryTask task, LecamCloudDef$OutTimeLineParam out);

    boolean isRunning();
}
