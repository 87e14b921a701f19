/*
 * Pages through recorded timeline sections for one camera on a background thread, fetching each
 * page through a relay buffer and handing each converted page to the callback. The constructor
 * fills one request parameter block that runQuery reuses, moving its llLastTime cursor to the
 * start time of the last section of the previous page. onPreExecute sets the running flag, and
 * handleResult or onCancelled clear it; onCancelled also drops the callback.
 */
package com.arcsoft.privarex.timeline;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.TimelineCloudCallback;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.TcpBuffer;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.fullrelayjni.TimelineDef;

public class RecordFileQueryTask extends BackgroundTask {
    private Context context;
    private TimelineCloudCallback callback;
    private TcpBuffer timelineQuery;
    private TimelineDef.InTimeLineParam inParam = null;
    private CameraInfo cameraInfo;
    private boolean running = false;

    public RecordFileQueryTask(Context context, CameraInfo camera_info, long start_time, long end_time, int page_size, long channel_id, TimelineCloudCallback cb) {
        this.context = context;
        this.cameraInfo = camera_info;
        this.callback = cb;
        this.inParam = new TimelineDef.InTimeLineParam();
        this.inParam.szDeviveID = camera_info.getSrcId();
        this.inParam.llStartTime = start_time;
        this.inParam.llEndTime = end_time;
        this.inParam.ulChannelID = channel_id;
        // A page size of zero or less falls back to 1000; for example, page_size 0 gives
        // llPageSize 1000.
        if (page_size > 0) {
            this.inParam.llPageSize = (long) page_size;
        } else {
            this.inParam.llPageSize = 1000;
        }
    }

    @Override
    protected void onPreExecute() {

        Logger.debug("GetSDCardSectionListTask", String.format("onPreExecute, srcId=[%s]", cameraInfo.getSrcId()));
        running = true;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runQuery((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    /**
     * Returns true when the server reports no further pages, a page has no section info, or the
     * callback has stopped running. Returns false when there is no callback, a call returns a
     * non-zero code, or the task is cancelled.
     */
    protected Boolean runQuery(Void... voids) {
        Logger.debug("GetSDCardSectionListTask", String.format("doInBackground start, srcId=[%s]", cameraInfo.getSrcId()));
        if (callback == null) {
            Logger.debug("GetSDCardSectionListTask", "No callback to receive data.");
            return false;
        }

        timelineQuery = TcpBufferManager.getRelayBuffer(context, cameraInfo);
        TimelineDef.InTimeLineParam in = this.inParam;
        // The first request uses the end of the queried range as its cursor.
        long llLastTime = in.llEndTime;
        while (!isCancelled()) {
            Logger.debug("GetSDCardSectionListTask", String.format("LastSectionId=[%s]", llLastTime));
            in.llLastTime = llLastTime;

            TimelineDef.OutTimeLineParam out = new TimelineDef.OutTimeLineParam();
            int retCode = timelineQuery.getTimelineSections(in, out);
            // Checked again after the blocking call so that a page arriving after cancellation is
            // not delivered.
            if (isCancelled() || retCode != 0)
                break;

            if (callback != null) {
                LecamCloudDef.OutTimeLineParam local = TimelineConverter.convert(out);
                //notify to UI
                callback.onPageLoaded(this, local);
            }

            logResult(out);

            // Get more items from the server.
            if (out.bHasMore && callback.isRunning()) {
                if (out.sectionInfo == null)
                    return true;

                // The next request's cursor is the start time of the last section in this page;
                // for example, if that section starts at 5000, the next call sends llLastTime
                // 5000.
                llLastTime = out.sectionInfo[out.sectionInfo.length - 1].llStartTime;
            } else {
                // No more data.
                return true;
            }
        }
        Logger.debug("GetSDCardSectionListTask", String.format("doInBackground end, srcId=[%s]", cameraInfo.getSrcId()));
        return false;
    }

    protected void handleResult(Boolean bRet) {
        Logger.debug("GetSDCardSectionListTask", String.format("onPostExecute, srcId=[%s]", cameraInfo.getSrcId()));
        // A cancelled task skips the finish notice to the callback.
        if (isCancelled()) {
            Logger.debug("GetSDCardSectionListTask", String.format("onPostExecute, task is cancelled, srcId=[%s]", cameraInfo.getSrcId()));
        } else {
            if (callback != null) {
                callback.onTaskFinished(this);
            }
        }
        running = false;
    }

    @Override
    protected void onCancelled() {
        Logger.debug("GetSDCardSectionListTask", String.format("onCancelled, srcId=[%s]", cameraInfo.getSrcId()));
        callback = null;
        running = false;
    }

    /**
     * True from onPreExecute until handleResult or onCancelled has run.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Writes one debug line summarizing a page, adding the section count when the array is
     * present.
     */
    private void logResult(TimelineDef.OutTimeLineParam out) {
        if (out != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("GetTimelineSectionResult: ");
            sb.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
                    out.szDeviveID, out.llStartTime, out.llEndTime, out.llPageSize, out.bHasMore));
            if (out.sectionInfo != null) {
                sb.append(String.format("SectionInfoSize=[%s]; ",
                        out.sectionInfo.length));
            }
            Logger.debug("GetSDCardSectionListTask", sb.toString());
        }
    }
}
