/*
 * Handles a tap on the delete recorded video row: logs a click event, then shows either the
 * failure message or the delete dialog, depending on the row's selected flag.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Logs the click before the selected check, so blocked clicks are counted too.
 */
class CameraSettingActivity$RemoveRecordedVideoRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        IPCamApplication.getTracker().logEvent("1_Settings_ClickDeleteRecordVideo");
        if (activity.removeRecordedVideoRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            // Opening the dialog only asks; the confirm listener does the rest.
            activity.showRemoveRecordedVideoDialog();
        }
    }

    CameraSettingActivity$RemoveRecordedVideoRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
