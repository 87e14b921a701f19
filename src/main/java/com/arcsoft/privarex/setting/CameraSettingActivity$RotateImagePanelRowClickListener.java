/*
 * Routes a tap on the rotate row by the selected state of rotateCanvasItem, the same item the
 * rotate switch listener checks before acting.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the rotate screen, or shows a failure while the row is selected.
 */
class CameraSettingActivity$RotateImagePanelRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // A selected item means rotate changes are refused, the same rule the switch listener
        // applies through its delayed revert.
        if (activity.rotateCanvasItem.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
        	activity.openRotateFragment();
        }
    }

    CameraSettingActivity$RotateImagePanelRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
