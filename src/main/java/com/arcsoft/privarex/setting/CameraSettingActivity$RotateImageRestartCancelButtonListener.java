/*
 * Cancel handler for the rotate restart dialog; it undoes the switch flip that led to the dialog,
 * so the switch returns to its state before the tap.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel of the rotate dialog: flips the switch back without firing its listener, then clears the
 * dialog.
 */
class CameraSettingActivity$RotateImageRestartCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RotateImageRestartCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: checked true becomes false again.
        this.activity.rotateCanvasItem.setChecked(!this.activity.rotateCanvasItem.isChecked(), false);
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
