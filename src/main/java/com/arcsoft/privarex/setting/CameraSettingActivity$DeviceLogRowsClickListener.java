/*
 * A single click listener is shared by two rows of the settings screen. It picks the action from
 * the clicked view's id and sends the same command each time, with only the last argument
 * differing.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.talmera.aws.R;

/**
 * Handles both the open log and close log rows; any other view id does nothing.
 */
class CameraSettingActivity$DeviceLogRowsClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // 61696 switches device logging: 1 opens it, 0 closes it
        if (view.getId() == R.id.camera_setting_rl_open_log)
        {
        	activity.sendCommandWithArg(61696, -1, 1);
        }
        else
        if (view.getId() == R.id.camera_setting_rl_close_log)
        {
        	activity.sendCommandWithArg(61696, -1, 0);
        }
    }

    CameraSettingActivity$DeviceLogRowsClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    /**
     * The owning screen, whose sendCommandWithArg is called; it is set once in the constructor.
     */
    final CameraSettingActivity activity;
}
