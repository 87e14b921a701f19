/*
 * Pages backwards through the camera's cloud timeline between startTime and endTime. It collects
 * the numeric ids of events that overlap the range, then reverses them so the oldest comes first.
 * The download server comes from the first kept event, or from that page if the event names none.
 * The ids and the server reach the listener on the main thread.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the recorded clips (the events of the camera's cloud timeline) that lie in a range, to be
 * played one after the other.
 */
public class RecordPlayTask extends BackgroundTask<Void, Void, long[]> {
    private final CameraInfo cameraInfo;
    /** Epoch milliseconds. */
    private final long startTime;
    private final long endTime;
    private final RecordPlayListener listener;
    /**
     * Written during the background work and read in onPostExecute. It stays null when no event
     * was kept.
     */
    private String downloadServer;

    public RecordPlayTask(CameraInfo cameraInfo, long startTime, long endTime, RecordPlayListener listener) {
        this.cameraInfo = cameraInfo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listener = listener;
    }

    @Override
    protected long[] doInBackground(Void... params) {
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        in.szDeviveID = cameraInfo.getSrcId();
        in.ulChannelID = AppConfig.channelId;
        in.llStartTime = startTime;
        in.llEndTime = endTime;
        // llLastTime is the paging cursor. It starts at the range end and drops to the oldest
        // start time seen, so each call fetches older events.
        in.llLastTime = endTime;
        in.llPageSize = 100L;
        in.https = true;
        List<Long> ids = new ArrayList<Long>();
        // A failed call, an empty page or a cancel ends the loop, keeping the ids gathered so far.
        while (!isCancelled()) {
            LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
            if (LecamCloudAPI.getInstance().getTimeLineSectionList(in, out, cameraInfo.getRegionUrl()) != 0
                    || out.eventInfo == null || out.eventInfo.length == 0) {
                break;
            }
            for (LecamCloudDef.EventInfo event : out.eventInfo) {
                in.llLastTime = Math.min(in.llLastTime, event.llStartTime);
                // Partial overlap is enough. With a range of 1000 to 2000, an event from 900 to
                // 1100 is kept, but one from 2100 to 2200 is skipped.
                if (event.llEndTime < startTime || event.llStartTime > endTime) {
                    continue;
                }
                try {
                    // An event whose id is not a number is skipped and does not set the download
                    // server.
                    ids.add(Long.parseLong(event.szEventId));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (downloadServer == null) {
                    downloadServer = event.szDownloadServer != null ? event.szDownloadServer : out.szDownloadServer;
                }
            }
            if (!out.bHasMore) {
                break;
            }
        }
        // The timeline pages newest first.
        Collections.reverse(ids);
        long[] itemIds = new long[ids.size()];
        for (int i = 0; i < itemIds.length; i++) {
            itemIds[i] = ids.get(i);
        }
        return itemIds;
    }

    @Override
    protected void onPostExecute(long[] itemIds) {
        if (listener != null) {
            listener.onRecordsFound(this, itemIds, downloadServer);
        }
    }
}
