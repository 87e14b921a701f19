/*
 * Callback of TimelineQueryTask: onRecord once per page received, then onFinished once if the
 * query ends without cancellation.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Receives the pages of a TimelineQueryTask on a worker thread, then its end on the UI thread.
 */
public interface TimelineQueryCallback {
    void onRecord(TimelineQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam);

    void onFinished(TimelineQueryTask task);
}
