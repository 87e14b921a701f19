/*
 * Single-choice handler for the night mode dialog. which is the tapped position and is stored as
 * nightModeLevel as it stands; the confirm listener later compares it with the profile and sends
 * it.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Records the tapped night mode index; the choice is committed only when the dialog is confirmed.
 */
class CameraSettingActivity$NightModeChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$NightModeChoiceDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.nightModeLevel = which;
    }
}
