/*
 * Pages backwards through a camera's cloud timeline sections, calling the callback for each page
 * received and once more when paging ends without cancellation. Every request reuses the caller's
 * InTimeLineParam, moving its llLastTime cursor to the start time of the last section of the
 * previous page. Paging stops on cancellation, a non-zero SDK result, a page reporting no more
 * data, or a page without section data. The running flag turns true in onPreExecute and false in
 * onPostExecute or onCancelled.
 */
package com.arcsoft.privarex.account;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineCloudTask extends BackgroundTask<Void, Void, Void> {

    private TimelineCloudCallback callback;
    private CameraInfo cameraInfo;
    /**
     * Pause between page requests in milliseconds; 0 or less means no pause.
     */
    private int pageDelayMs = 0;

    private LecamCloudDef.InTimeLineParam inParam = null;
    private String deviceId;
    private boolean running = false;

    public TimelineCloudTask(LecamCloudDef.InTimeLineParam inParam, CameraInfo cameraInfo,
                             TimelineCloudCallback callback) {
        this.inParam = inParam;
        // Kept only for log lines, so a null param yields an empty id.
        this.deviceId = inParam == null ? "" : inParam.szDeviveID;
        this.cameraInfo = cameraInfo;
        this.callback = callback;
    }

    public TimelineCloudTask(LecamCloudDef.InTimeLineParam inParam, CameraInfo cameraInfo,
                             TimelineCloudCallback callback, int pageDelayMs) {
        this.inParam = inParam;
        this.deviceId = inParam == null ? "" : inParam.szDeviveID;
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        this.pageDelayMs = pageDelayMs;
    }

    @Override
    protected void onPreExecute() {
        Logger.info("GetTimelineSectionListTask", String.format("onPreExecute, DeviceId=[%s]", deviceId));
        running = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.info("GetTimelineSectionListTask", String.format("doInBackground start, DeviceId=[%s]", deviceId));

        if(null == cameraInfo){
            Logger.info("GetTimelineSectionListTask", "doInBackground end, CameraInfo is null");
            return null;
        }
        // Same object as inParam, so the loop changes the caller's parameter object.
        final LecamCloudDef.InTimeLineParam param = inParam;

        // The first request starts its cursor at the requested end time.
        long sectionId = param.llEndTime;
        while (!isCancelled()) {
            Logger.info("GetTimelineSectionListTask",
                    String.format("LastSectionId=[%s]", sectionId));
            param.llLastTime = sectionId;
            param.https = true;

            final LecamCloudDef.OutTimeLineParam outParam = new LecamCloudDef.OutTimeLineParam();
            final int res = LecamCloudAPI.getInstance().getTimeLineSectionList(param, outParam, cameraInfo.getRegionUrl());

            // A failed request ends paging without a page callback, and onTaskFinished still
            // follows unless the task was cancelled.
            if (isCancelled() || res != 0) {
                break;
            }

            // onCancelled clears callback, so no more pages are reported once cancellation has
            // been handled.
            if (callback != null) {
                callback.onPageLoaded(this, outParam);
            }


            logResult(outParam);

            if (!outParam.bHasMore) {
                break;
            }

            if (outParam.sectionInfo == null) {
                break;
            }

            // Next cursor: with sections starting at 500, 400 and 300 in that order, the next
            // request sends llLastTime 300.
            sectionId = outParam.sectionInfo[outParam.sectionInfo.length - 1].llStartTime;
            // The first page uses the caller's page size; every later page asks for 1000.
            param.llPageSize = 1000L;

            if (pageDelayMs > 0) {
                SystemClock.sleep(pageDelayMs);
            }
        }

        Logger.info("GetTimelineSectionListTask", String.format("doInBackground end, DeviceId=[%s]", deviceId));

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Logger.info("GetTimelineSectionListTask", String.format("onPostExecute, DeviceId=[%s]", deviceId));
        // A cancelled task never reports completion.
        if (isCancelled()) {
            Logger.info("GetTimelineSectionListTask",
                    String.format("onPostExecute, task is cancelled, DeviceId=[%s]", deviceId));
        } else {
            if (callback != null) {
                callback.onTaskFinished(this);
            }
        }

        running = false;
    }

    @Override
    protected void onCancelled() {
        Logger.info("GetTimelineSectionListTask", String.format("onCancelled, DeviceId=[%s]", deviceId));
        // Dropping the callback stops a cancelled task from calling back into its owner.
        callback = null;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    private void logResult(LecamCloudDef.OutTimeLineParam outParam) {
        if (outParam != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("GetTimelineSectionResult: ");
            sb.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
                    outParam.szDeviveID, outParam.llStartTime, outParam.llEndTime, outParam.llPageSize,
                    outParam.bHasMore));
            if (outParam.sectionInfo != null)
                sb.append(String.format("SectionInfoSize=[%s]; ", outParam.sectionInfo.length));
            Logger.info("GetTimelineSectionListTask", sb.toString());
        }
    }
}
