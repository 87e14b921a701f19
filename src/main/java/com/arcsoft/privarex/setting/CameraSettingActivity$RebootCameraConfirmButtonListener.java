/*
 * Handles the confirm button of the reboot dialog; the activity's sendRebootCommand does the work,
 * and this listener only closes the dialog first.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Confirm button: closes the dialog, then sends the reboot command to the camera.
 */
class CameraSettingActivity$RebootCameraConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RebootCameraConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismissal comes first, so the dialog is already gone when the command is issued.
        this.activity.sendRebootCommand();
    }
}
