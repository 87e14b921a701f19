/*
 * Background task that calls FaceManager's syncFaces with the application context and the camera's
 * source id, then hands the Boolean result through onPostExecute to onFaceChecked.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Syncs stored faces for this camera off the main thread.
 */
class CameraSettingActivity$SyncFacesTask extends BackgroundTask
{

    protected Boolean checkFace(Void params[])
    {
        return FaceManager.getInstance().syncFaces(activity.getApplicationContext(), activity.cameraInfo.getSrcId());
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return checkFace((Void[])params);
    }

    protected void onFaceChecked(Boolean synced)
    {
        // The face subtitle is refreshed only when the sync reports true.
        if (synced.booleanValue())
        {
        	activity.updateFaceSubtitle();
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onFaceChecked((Boolean)result);
    }

    CameraSettingActivity$SyncFacesTask(CameraSettingActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The activity is read only while the task runs, for cameraInfo and for the subtitle update.
     */
    final CameraSettingActivity activity;
}
