/*
 * Confirm handler for the HD video choice; it compares the level stored by the choice listener
 * with the profile's iHDVideo.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Closes the HD dialog and asks to restart the camera only when hdVideoLevel differs from the
 * profile.
 */
class CameraSettingActivity$HdVideoConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cleared before confirmRestartCamera is called, so the field is null whenever that method
        // runs.
        this.activity.dialog = null;
        // For example, iHDVideo 0 and a chosen level of 1 leads to confirmRestartCamera; choosing
        // 0 again only closes the dialog.
        if (this.activity.hdVideoLevel != this.activity.profile.iHDVideo) {
            this.activity.confirmRestartCamera();
        }
    }
}
