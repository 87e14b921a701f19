/*
 * Reacts to the public share switch: the on path waits for the warning dialog's buttons, while the
 * off path shows progress and runs CancelPublicShareTask, which dismisses that progress and
 * restores the switch on failure.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

/**
 * Turning public sharing on only shows a warning; turning it off starts the cancel task right
 * away.
 */
class CameraSettingActivity$SharePublicSwitchListener implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
        	activity.showSharePublicWarning();
        }
        else
        {
            // Progress is shown before execute, so it is up for the whole run of the task.
            activity.showProgress();
            (new CameraSettingActivity$SharePublicSwitchListener$CancelPublicShareTask(this)).execute(new Void[0]);
        }
    }

    CameraSettingActivity$SharePublicSwitchListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
