/*
 * Fetches the parameters for sharing a timeline file on a social network: doInBackground calls
 * LecamCloudAPI.timelineShareSns with the given input and the camera's share id, and onPostExecute
 * passes the filled SnsOutParam, or null, to the listener along with this task.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class TimelineShareSnsTask extends BackgroundTask<String, Void, LecamCloudDef.SnsOutParam>
{
    /**
     * Copied from shareParam.ulFileId in the constructor and used only for logging.
     */
    private long fileId;

    private LecamCloudDef.SnsInParam shareParam;

    private CameraInfo cameraInfo;

    private TimelineShareSnsCallback listener;

    public TimelineShareSnsTask(LecamCloudDef.SnsInParam shareParam, CameraInfo cameraInfo, TimelineShareSnsCallback dataSource)
    {
        this.shareParam = shareParam;
        this.cameraInfo = cameraInfo;
        fileId = shareParam.ulFileId;
        listener = dataSource;
    }
    
    @Override
    protected void onPreExecute() {
    	Logger.info("TimelineShareSnsTask", String.format("TimelineShareSnsTask onPreExecute"));
    }

    @Override
    protected LecamCloudDef.SnsOutParam doInBackground(String... params)
    {
        Logger.info("TimelineShareSnsTask", String.format("doInBackground start, mFileId=[%d]", fileId));
        
        LecamCloudDef.SnsOutParam snsParam = null;
        // Without camera info there is no share id, so the task returns null before touching the
        // API.
        if (cameraInfo == null)
        {
            Logger.info("TimelineShareSnsTask", "doInBackground end, CameraInfo is null");
            return snsParam;
        }
        
        snsParam = new LecamCloudDef.SnsOutParam();
        
        int ret = LecamCloudAPI.getInstance().timelineShareSns(shareParam, snsParam, cameraInfo.getShareId());
        Logger.info("TimelineShareSnsTask", String.format("doInBackground end, result=[%d]", ret));
        // Only a result code of 0 returns the filled output; any other code gives null, so
        // listeners see the same null for a missing camera and for an API error.
        if (ret == 0)
        {
            return snsParam;
        }
        else
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(LecamCloudDef.SnsOutParam result)
    {
        notifyShareSnsResult(result);
    }

    protected void notifyShareSnsResult(LecamCloudDef.SnsOutParam result)
    {
        if (listener != null)
        {
            listener.onGetShareSnsParamCompleted(this, result);
        }
    }
}
