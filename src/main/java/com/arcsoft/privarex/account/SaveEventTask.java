/*
 * Calls LecamCloudAPI.timelineSaveFile in the background with the camera, the range, the file name
 * from recordingInfo and the cloud-or-NAS flag. On success it fills recordingInfo with the
 * returned item id, the URLs and the start time, then hands it to LoadVideoProcessor. The listener
 * gets success, the raw code and the ids on the main thread.
 */
package com.arcsoft.privarex.account;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.engine.data.RecordingInfo;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.video.LoadVideoProcessor;

/**
 * Saves a range of a camera's recording as a clip of the account, in the cloud or on the camera's
 * NAS, from the camera's region server. A saved clip is put into the clip store at once, so the
 * recorded-videos screens list it.
 */
public class SaveEventTask extends BackgroundTask<Void, Void, Integer> {
    private static final String TAG = "SaveEventTask";
    /** The answer when there is no camera to save from. */
    private static final int NO_CAMERA = -1;

    private final Context context;
    private final CameraInfo cameraInfo;
    /** Epoch milliseconds. */
    private final long startTime;
    private final long endTime;
    private final boolean toCloud;
    private final RecordingInfo recordingInfo;
    private final SaveEventListener listener;
    /**
     * Written in the background only on success and read in onPostExecute. It stays null
     * otherwise.
     */
    private long[] itemIds;

    /**
     * Saves the range of an event under the name recordingInfo gives.
     */
    public SaveEventTask(Context context, CloudVideoEvent event, CameraInfo cameraInfo, SaveEventListener listener,
            boolean toCloud, RecordingInfo recordingInfo, long timestamp) {
        // The application context is kept, so the task does not hold on to a caller context that
        // may be an activity.
        this.context = context.getApplicationContext();
        this.cameraInfo = cameraInfo;
        this.startTime = event.getStartTime();
        this.endTime = event.getEndTime();
        this.toCloud = toCloud;
        this.recordingInfo = recordingInfo;
        this.listener = listener;
    }

    /**
     * Saves a range under a name made of its start time.
     */
    public SaveEventTask(Context context, CameraInfo cameraInfo, long startTime, long endTime, boolean toCloud,
            SaveEventListener listener) {
        this.context = context.getApplicationContext();
        this.cameraInfo = cameraInfo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.toCloud = toCloud;
        this.listener = listener;
        // Example: a 90,500 ms range gives a duration of 90 seconds. itemId starts at -1 and is
        // replaced only after a successful save.
        recordingInfo = new RecordingInfo();
        recordingInfo.fileName = DateFormats.formatFileName(context, startTime) + ".mp4";
        recordingInfo.title = recordingInfo.fileName;
        recordingInfo.duration = (int) ((endTime - startTime) / 1000L);
        recordingInfo.itemId = -1L;
        recordingInfo.voxType = 2;
        recordingInfo.sourceName = "ArcSoftCloud";
        recordingInfo.serverName = "ArcSoftCloud";
        recordingInfo.providerName = "ArcSoftCloud";
        // With no camera, the device id and time zone stay unset, and doInBackground returns
        // NO_CAMERA without calling the cloud.
        if (cameraInfo != null) {
            recordingInfo.deviceId = cameraInfo.getSrcId();
            recordingInfo.timeZone = cameraInfo.getTimeZone();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (cameraInfo == null) {
            return NO_CAMERA;
        }
        // A one-slot array from which the new item id is read after a successful call.
        long[] ids = new long[1];
        int result = LecamCloudAPI.getInstance().timelineSaveFile(cameraInfo.getSrcId(), startTime, endTime,
                recordingInfo.fileName, toCloud, ids, cameraInfo.getRegionUrl());
        Logger.info(TAG, "save " + recordingInfo.fileName + " returned " + result);
        if (result == 0) {
            itemIds = ids;
            recordingInfo.itemId = ids[0];
            recordingInfo.fileId = String.valueOf(ids[0]);
            recordingInfo.fileUrl = ClipPathUtil.buildPlayUrl(UserSession.getToken(), cameraInfo.getRegionUrl(), ids[0], true);
            // Same call as the play URL except for the last flag.
            recordingInfo.thumbnailUrl = ClipPathUtil.buildPlayUrl(UserSession.getToken(), cameraInfo.getRegionUrl(), ids[0], false);
            recordingInfo.deviceId = cameraInfo.getSrcId();
            // Stored as whole seconds in text: 90,500 ms becomes "90".
            recordingInfo.startTime = String.valueOf(startTime / 1000L);
            // The clip is stored here, still on the background thread, so it is in the clip store
            // before the listener hears of the save.
            new LoadVideoProcessor(context, cameraInfo.getSrcId(), startTime).process(recordingInfo, true, false,
                    false);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // Only result 0 counts as success. itemIds is null for every failure.
            listener.onSaveFinished(this, result == 0, result, itemIds);
        }
    }
}
