/*
 * Routes a tap on the reboot row to one of two activity dialogs, choosing by the row's selected
 * state rather than by any camera query.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Asks for reboot confirmation, or shows a failure while the row is selected.
 */
class CameraSettingActivity$RebootCameraRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // The selected flag is set elsewhere in the activity; while it is true, the reboot is
        // refused here.
        if (activity.rebootCameraRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            activity.showRebootConfirm();
        }
    }

    CameraSettingActivity$RebootCameraRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
