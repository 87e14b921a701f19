/*
 * Stores the tapped choice in the activity's shared recordModelLevel; nothing reaches the camera
 * until the confirm listener reads that field.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Choice list is zero-based while recordModelLevel starts at 1: item 0 gives level 1.
 */
class CameraSettingActivity$RecordModeChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RecordModeChoiceDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: which 2 stores level 3.
        this.activity.recordModelLevel = which + 1;
    }
}
