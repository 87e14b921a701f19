/*
 * Routes a tap on the remove camera row by its selected state: a selected row gets the activity's
 * failure message, any other row starts the removal confirmation.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Asks before removing the camera, or shows a failure while the row is selected.
 */
class CameraSettingActivity$RemoveCameraRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (activity.removeCameraRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            // This is only the first dialog; removal waits for its confirm listener.
            activity.showRemoveCameraDialog();
        }
    }

    CameraSettingActivity$RemoveCameraRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
