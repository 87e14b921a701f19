/*
 * Queries the cloud timeline from a day before timeStamp to just after it, paging back in time. It
 * returns the first event whose span contains timeStamp, converted to a RecordVideoInfo. A failed
 * call, an empty page, a last page with no match or a cancel all yield null. The listener gets the
 * record or null on the main thread.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;

/**
 * Finds the recorded clip (the event of the camera's cloud timeline) that covers a moment, looking
 * back at most a day from it.
 */
public class RecordQueryTask extends BackgroundTask<Void, Void, RecordVideoInfo> {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long LOOK_BACK_MS = 24L * 3600L * 1000L;

    private final CameraInfo cameraInfo;
    /** Epoch milliseconds. */
    private final long timeStamp;
    private final RecordQueryListener listener;

    public RecordQueryTask(CameraInfo cameraInfo, long timeStamp, RecordQueryListener listener) {
        this.cameraInfo = cameraInfo;
        this.timeStamp = timeStamp;
        this.listener = listener;
    }

    @Override
    protected RecordVideoInfo doInBackground(Void... params) {
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        in.szDeviveID = cameraInfo.getSrcId();
        in.ulChannelID = AppConfig.channelId;
        in.llStartTime = timeStamp - LOOK_BACK_MS;
        in.llEndTime = timeStamp + 1;
        // The cursor starts at the window end. After each event that does not match, it falls to
        // that event's start, so the next page reaches further back.
        in.llLastTime = in.llEndTime;
        in.llPageSize = 100L;
        in.https = true;
        while (!isCancelled()) {
            LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
            if (LecamCloudAPI.getInstance().getTimeLineSectionList(in, out, cameraInfo.getRegionUrl()) != 0
                    || out.eventInfo == null || out.eventInfo.length == 0) {
                return null;
            }
            for (LecamCloudDef.EventInfo event : out.eventInfo) {
                // Both ends are inclusive: an event from 1000 to 2000 matches timeStamp 1000 and
                // timeStamp 2000 alike.
                if (event.llStartTime <= timeStamp && timeStamp <= event.llEndTime) {
                    return toRecord(event, event.szDownloadServer != null ? event.szDownloadServer
                            : out.szDownloadServer);
                }
                in.llLastTime = Math.min(in.llLastTime, event.llStartTime);
            }
            if (!out.bHasMore) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the playable record. Its play URL and thumbnail URL both depend on the current
     * session token and the chosen server.
     */
    private RecordVideoInfo toRecord(LecamCloudDef.EventInfo event, String server) {
        RecordVideoInfo record = new RecordVideoInfo();
        long itemId = 0L;
        try {
            itemId = Long.parseLong(event.szEventId);
        } catch (NumberFormatException e) {
            // an id that is not a number plays as item 0
        }
        record.setClipId(itemId);
        record.setFileId(event.szEventId);
        record.setName(event.szName);
        record.setTitle(event.szName);
        record.setSourceId("ArcSoftCloud");
        record.setDeviceId(cameraInfo.getSrcId());
        record.setDownloadServer(server);
        record.setPath(ClipPathUtil.buildPlayUrl(UserSession.getToken(), server, itemId, true));
        record.setThumbPath(UserSession.getEventThumbnailUrl(server, event));
        try {
            // A type that is not a number becomes file type 0.
            record.setFileType(Integer.parseInt(event.szType));
        } catch (NumberFormatException e) {
            record.setFileType(0);
        }
        record.setType(2);
        // The start time is stored in seconds but the duration stays in milliseconds. An event
        // from 60,000 to 90,000 ms gives start 60 and duration 30,000.
        record.setStartTime(event.llStartTime / 1000L);
        record.setDuration(event.llEndTime - event.llStartTime);
        record.setTimeZone(cameraInfo.getTimeZone());
        return record;
    }

    @Override
    protected void onPostExecute(RecordVideoInfo result) {
        if (listener != null) {
            listener.onRecordFound(this, result);
        }
    }
}
