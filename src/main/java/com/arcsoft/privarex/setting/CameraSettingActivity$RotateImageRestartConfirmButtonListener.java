/*
 * Confirm handler for the rotate restart dialog; the switch already holds the new state when this
 * runs, so its checked value alone decides the angle sent.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Sends command 23 with 180 degrees when rotation is checked and 0 otherwise.
 */
class CameraSettingActivity$RotateImageRestartConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RotateImageRestartConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
        this.activity.sendCommand(23, this.activity.rotateCanvasItem.isChecked() ? 180 : 0);
    }
}
