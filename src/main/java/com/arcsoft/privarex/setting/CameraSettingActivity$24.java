package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

/**
 * Turning public sharing on only shows a warning; turning it off starts the cancel task right
 * away.
 */
class CameraSettingActivity$24 implements CompoundButton.OnCheckedChangeListener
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
            activity.showProgress();
            (new CameraSettingActivity$24$1(this)).execute(new Void[0]);
        }
    }

    CameraSettingActivity$24(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
