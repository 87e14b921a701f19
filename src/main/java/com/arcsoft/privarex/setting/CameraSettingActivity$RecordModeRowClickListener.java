/*
 * Forwards a tap on the record mode row straight to the activity, with no selected-state check,
 * unlike the reboot and remove rows.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Shows the record mode choice dialog.
 */
class CameraSettingActivity$RecordModeRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
    	activity.showRecordModeDialog();
    }

    CameraSettingActivity$RecordModeRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
