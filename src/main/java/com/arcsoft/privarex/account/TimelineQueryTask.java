/*
 * Pages backwards through a camera's cloud timeline. Each round sends llLastTime, and the next
 * round moves that cursor to the start time of the page's last event. Pages reach onRecord during
 * the loop and onFinished follows at the end. Cancelling clears the callback, which stops both.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Queries a camera's cloud timeline (its events) page by page, newest first, from the camera's
 * region server; each page goes to the callback. A page size above 0 is used for the first page.
 */
public class TimelineQueryTask extends BackgroundTask<Void, Void, Void> {
    private final LecamCloudDef.InTimeLineParam inParam;
    private final CameraInfo cameraInfo;
    private TimelineQueryCallback callback;
    private boolean running = false;

    public TimelineQueryTask(LecamCloudDef.InTimeLineParam inParam, CameraInfo cameraInfo,
                             TimelineQueryCallback callback) {
        this(inParam, cameraInfo, callback, 0);
    }

    public TimelineQueryTask(LecamCloudDef.InTimeLineParam inParam, CameraInfo cameraInfo,
                             TimelineQueryCallback callback, int firstPageSize) {
        this.inParam = inParam;
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        if (firstPageSize > 0) {
            // The size is written into the caller's inParam itself, which every round of the loop
            // sends. A value of 0 or less keeps the caller's llPageSize.
            inParam.llPageSize = firstPageSize;
        }
    }

    @Override
    protected void onPreExecute() {
        running = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (cameraInfo == null) {
            Logger.info("TimelineQueryTask", "no camera, nothing to query");
            return null;
        }
        // Example: with llEndTime 5000 the first round sends llLastTime 5000; if that page's last
        // event starts at 4200, the next round sends 4200.
        long lastTime = inParam.llEndTime;
        while (!isCancelled()) {
            inParam.llLastTime = lastTime;
            inParam.https = true;
            LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
            int result = LecamCloudAPI.getInstance().getTimeLineSectionList(inParam, out, cameraInfo.getRegionUrl());
            // A non-zero result ends the query quietly; onFinished still follows because the task
            // was not cancelled.
            if (isCancelled() || result != 0) {
                break;
            }
            // The field is read once into a local because onCancelled may set it to null between
            // the check and the call.
            TimelineQueryCallback cb = callback;
            if (cb != null) {
                cb.onRecord(this, out);
            }
            // With no more pages or no events there is no cursor to advance, so the loop ends.
            if (!out.bHasMore || out.eventInfo == null || out.eventInfo.length == 0) {
                break;
            }
            lastTime = out.eventInfo[out.eventInfo.length - 1].llStartTime;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        running = false;
        if (!isCancelled() && callback != null) {
            callback.onFinished(this);
        }
    }

    @Override
    protected void onCancelled() {
        callback = null;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
