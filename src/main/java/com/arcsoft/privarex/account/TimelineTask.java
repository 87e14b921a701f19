/*
 * Checks whether a camera's region server answers a timeline request. doInBackground asks for one
 * event up to the current time and returns only the call's code. onPostExecute reports that code
 * to the callback, with success true only when it is 0.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

/**
 * Asks the camera's region server for the first page of the camera's cloud timeline up to now,
 * and tells the callback whether it answered.
 */
public class TimelineTask extends BackgroundTask<Void, Void, Integer> {
    private final CameraInfo cameraInfo;
    private final TimelineCallback callback;

    public TimelineTask(CameraInfo cameraInfo, TimelineCallback callback) {
        this.cameraInfo = cameraInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        // cameraInfo must not be null; unlike TimelineQueryTask, nothing checks it here, so the
        // call throws.
        in.szDeviveID = cameraInfo.getSrcId();
        in.ulChannelID = AppConfig.channelId;
        in.llEndTime = System.currentTimeMillis();
        in.llLastTime = in.llEndTime;
        // The returned page is discarded, so one event is enough to learn the code.
        in.llPageSize = 1L;
        in.https = true;
        return LecamCloudAPI.getInstance().getTimeLineSectionList(in, new LecamCloudDef.OutTimeLineParam(),
                cameraInfo.getRegionUrl());
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onComplete(this, result == 0, result);
        }
    }
}
