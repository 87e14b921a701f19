package com.arcsoft.closeli.setting;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

/**
 * Logs the click before the selected check, so blocked clicks are counted too.
 */
class CameraSettingActivity$25 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        IPCamApplication.getAnalytics().logEvent("1_Settings_ClickDeleteRecordVideo");
        if (activity.removeRecordedVideoRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            activity.showRemoveRecordedVideoDialog();
        }
    }

    CameraSettingActivity$25(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
