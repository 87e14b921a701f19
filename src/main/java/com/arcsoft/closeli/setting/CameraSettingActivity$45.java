package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.IPCamApplication;

/**
 * Sends the buzzer state as command 89; only turning it off is logged.
 */
class CameraSettingActivity$45 implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (!flag)
        {
            IPCamApplication.getAnalytics().logEvent("1_Settings_TurnOffBuzzer");
        }
        activity.sendCommand(89, Boolean.valueOf(flag));
    }

    CameraSettingActivity$45(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
