/*
 * The busy check reads the selected state of nightModeItem, the same marker the night mode row
 * listener uses. When that is clear, the activity opens the night vision screen itself.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the night vision screen, or shows a failure while the row is selected.
 */
class CameraSettingActivity$NightVisionPanelRowClickListener implements View.OnClickListener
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

    CameraSettingActivity$NightVisionPanelRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
