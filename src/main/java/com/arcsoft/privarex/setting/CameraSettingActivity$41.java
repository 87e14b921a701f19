package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the night vision screen, or shows a failure while the row is selected.
 */
class CameraSettingActivity$41 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (activity.nightModeItem.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
        	activity.openNightVisionFragment();
        }
    }

    CameraSettingActivity$41(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
