/*
 * Only this confirm button sends the level written by the HD switch or the choice list to the
 * camera.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Confirm of the HD video change: sends command 30 with the chosen hdVideoLevel, then clears the
 * dialog reference.
 */
class CameraSettingActivity$HdVideoRestartConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoRestartConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The profile's iHDVideo is not changed here; only the command carries the new level.
        this.activity.sendCommand(30, this.activity.hdVideoLevel);
        this.activity.dialog = null;
    }
}
