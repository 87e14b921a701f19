/*
 * Asks the cloud API for share URLs of one timeline file and passes the first URL to a listener.
 * The doInBackground method runs doShareFile, which calls timelineShareFile with the share
 * parameter and the camera's region URL. The onPostExecute method hands that String, or null, to
 * notifyShareUrl. Nothing is requested when the camera info or the parameter is null, and the
 * listener then receives null.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineShareFileTask extends BackgroundTask {

    private LecamCloudDef.ShareFileInParam shareFileParam;

    /**
     * Kept only for the log lines; it is an empty string when no share parameter was given.
     */
    private String shareFileId;

    private CameraInfo cameraInfo;

    private ShareFileUrlListener listener;

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are not used by doShareFile; callers start the task with none.
        return doShareFile();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds, because doInBackground only returns what doShareFile returns: a String
        // or null.
        notifyShareUrl((String) result);
    }

    public TimelineShareFileTask(LecamCloudDef.ShareFileInParam shareFileParam, CameraInfo cameraInfo, ShareFileUrlListener listener) {
        super();
        this.shareFileParam = shareFileParam;
        this.shareFileId = (null == shareFileParam) ? "" : shareFileParam.szFileId;
        this.cameraInfo = cameraInfo;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Logger.info("TimelineShareFileTask", String.format("TimelineShareFileTask onPreExecute"));
    }

    /**
     * Returns null when the camera info or the share parameter is missing, or the API returns no
     * URLs. When several URLs come back, only the first is kept.
     */
    protected String doShareFile(String... args) {
        String shareUrl = null;
        String[] urls = null;
        // The file ID and email are logged before the request; both show as empty when the
        // parameter is null.
        Logger.info("TimelineShareFileTask", String.format("doInBackground start, mFileId=[%s], email=[%s]", shareFileId, (null == shareFileParam) ? "" : shareFileParam.szEmail));
        if (null == cameraInfo || null == shareFileParam) {
            Logger.info("TimelineShareFileTask", "doInBackground end, CameraInfo or share parameter is null");
        } else {
            urls = LecamCloudAPI.getInstance().timelineShareFile(shareFileParam, cameraInfo.getRegionUrl());
            if (null != urls && urls.length > 0) {
                shareUrl = urls[0];
            }
            Logger.info("TimelineShareFileTask", String.format("doInBackground end, shareUrl=[%s], total=[%s]", shareUrl, urls != null ? urls.length : 0));
        }
        return shareUrl;
    }


    /**
     * With no listener, the result is simply dropped. The listener also receives the task itself,
     * so one listener can tell several share requests apart.
     */
    protected void notifyShareUrl(String shareUrl) {
        if (null != listener) {
            listener.onGetShareFileUrlCompleted(this, shareUrl);
        }
    }

}
