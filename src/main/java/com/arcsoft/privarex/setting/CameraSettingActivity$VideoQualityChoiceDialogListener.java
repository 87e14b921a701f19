/*
 * Stores the row picked in the video quality list in the activity's videoQualityLevel. It neither
 * closes the dialog nor sends anything; the confirm button listener reads that value later.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * The list shows High first: index 0 gives level 3, 1 gives 2, 2 gives 1; other indexes leave it
 * unchanged.
 */
class CameraSettingActivity$VideoQualityChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$VideoQualityChoiceDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Example: tapping the second row, index 1, stores level 2.
            this.activity.videoQualityLevel = 3;
        } else if (which == 1) {
            this.activity.videoQualityLevel = 2;
        } else if (which == 2) {
            this.activity.videoQualityLevel = 1;
        }
    }
}
