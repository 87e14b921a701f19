/*
 * Forwards each change of the buzzer switch to the activity as command 89 with the new on/off
 * value, and logs an analytics event first when the switch is turned off.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Sends the buzzer state as command 89; only turning it off is logged.
 */
class CameraSettingActivity$BuzzerSwitchListener implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (!flag)
        {
            IPCamApplication.getTracker().logEvent("1_Settings_TurnOffBuzzer");
        }
        // Both directions are sent; the check above only decides the log call.
        activity.sendCommand(89, Boolean.valueOf(flag));
    }

    CameraSettingActivity$BuzzerSwitchListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
