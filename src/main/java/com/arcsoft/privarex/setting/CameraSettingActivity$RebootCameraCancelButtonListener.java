/*
 * Handles the cancel button of the reboot confirmation dialog by closing it, leaving the camera
 * and the activity's dialog field untouched.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Plain dismiss; no state changes and no dialog reference is cleared.
 */
class CameraSettingActivity$RebootCameraCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RebootCameraCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
