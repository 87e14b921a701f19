package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Syncs stored faces for this camera off the main thread.
 */
class CameraSettingActivity$40 extends BackgroundTask
{

    protected Boolean checkFace(Void avoid[])
    {
        return FaceManager.getInstance().syncFaces(activity.getApplicationContext(), activity.cameraInfo.getSrcId());
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return checkFace((Void[])aobj);
    }

    protected void onFaceChecked(Boolean flag)
    {
        // The face subtitle is refreshed only when the sync reports true.
        if (flag.booleanValue())
        {
        	activity.updateFaceSubtitle();
        }
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onFaceChecked((Boolean)obj);
    }

    CameraSettingActivity$40(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
