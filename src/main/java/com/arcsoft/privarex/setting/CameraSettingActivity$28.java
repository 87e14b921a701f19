package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Asks for reboot confirmation, or shows a failure while the row is selected.
 */
class CameraSettingActivity$28 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (activity.rebootCameraRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            activity.showRebootConfirm();
        }
    }

    CameraSettingActivity$28(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
