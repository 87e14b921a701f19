/*
 * Confirm button of the video quality picker. It turns the activity's pending level into an
 * English name and compares that name with the profile's stored quality, ignoring case, so the
 * restart prompt appears only for a real change.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Closes the quality dialog and asks for a camera restart only when the chosen level differs from
 * the profile.
 */
class CameraSettingActivity$VideoQualityConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$VideoQualityConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Thanks to the null check this listener still works when no dialog is passed in.
        if (dialog != null) {
            dialog.dismiss();
        }
        this.activity.dialog = null;
        // Levels 1 to 3 map to Low, Medium, High; any other level leaves an empty string, which
        // never matches a profile value.
        String qualityString = "";
        if (this.activity.videoQualityLevel == 1) {
            qualityString = "Low";
        } else if (this.activity.videoQualityLevel == 2) {
            qualityString = "Medium";
        } else if (this.activity.videoQualityLevel == 3) {
            qualityString = "High";
        }
        // Example: level 2 gives Medium, and a profile holding "medium" matches, so no prompt
        // appears. A null profile never shows a prompt.
        if (this.activity.profile != null && !qualityString.equalsIgnoreCase(this.activity.profile.sVideoQuality)) {
            this.activity.showRestartDialog();
        }
    }
}
