/*
 * Restart prompt confirm. The XMPP result listener handles the reply under subcommand 57 and
 * updates the subtitle and profile only if the camera reports success.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Confirm of the video quality change: sends command 57 with videoQualityLevel, then clears the
 * dialog reference.
 */
class CameraSettingActivity$VideoQualityRestartConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$VideoQualityRestartConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The level is read at tap time, so the value the choice listener stored last is the one
        // sent.
        this.activity.sendCommand(57, this.activity.videoQualityLevel);
        this.activity.dialog = null;
    }
}
