/*
 * Row click handler that opens the install mode dialog directly; unlike most setting rows, it does
 * no busy check on its row first.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Shows the install mode choice dialog.
 */
class CameraSettingActivity$InstallModeRowClickListener implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
    	activity.showInstallModeDialog();
    }

    CameraSettingActivity$InstallModeRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
