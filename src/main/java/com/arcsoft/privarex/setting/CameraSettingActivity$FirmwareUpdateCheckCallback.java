/*
 * Receives the result of a camera update check as a list of src ids and a parallel array of
 * results. It applies the entry for this screen's camera to its camera info and then reruns the
 * update dialog check.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

final class CameraSettingActivity$FirmwareUpdateCheckCallback
    implements CheckCameraUpdateCallback
{

    @Override
    public final void onResult(List<String> list, CheckCameraRet acheckcameraret[], boolean flag, boolean flag1)
    {
        // Skipped while finishing or updating, or if the two arrays differ in length, since
        // pairing is by index.
        if(!activity.isFinishing() && list != null && acheckcameraret != null && list.size() == acheckcameraret.length && !UpdateHelper.isUpdating())
        {
            // Stops at the first src that matches this camera.
            for(int i = 0; i < acheckcameraret.length; i++)
                if(activity.cameraInfo.getSrcId().equalsIgnoreCase(list.get(i)))
                {
                    // Matching ignores case, and index i pairs list.get(i) with
                    // acheckcameraret[i]; for example, if this camera's src is list element 2,
                    // acheckcameraret[2] is applied.
                    activity.cameraInfo.applyUpdateCheck(acheckcameraret[i]);
                    activity.checkUpdateDialog();
                    return;
                }

        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$FirmwareUpdateCheckCallback(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
