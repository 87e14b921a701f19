package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Shows the install mode choice dialog.
 */
class CameraSettingActivity$32 implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
    	activity.showInstallModeDialog();
    }

    CameraSettingActivity$32(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
