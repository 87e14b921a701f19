/*
 * Restart prompt cancel; videoQualityLevel keeps holding the picked level even though nothing is
 * applied.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel button: closes the dialog and clears the activity reference without sending any command.
 */
class CameraSettingActivity$VideoQualityRestartCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$VideoQualityRestartCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
