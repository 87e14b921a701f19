package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Shows the record mode choice dialog.
 */
class CameraSettingActivity$34 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
    	activity.showRecordModeDialog();
    }

    CameraSettingActivity$34(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
