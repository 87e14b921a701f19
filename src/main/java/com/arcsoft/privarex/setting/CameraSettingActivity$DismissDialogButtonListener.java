/*
 * Generic button handler for the settings screen's dialogs: it dismisses the clicked dialog first,
 * then nulls the activity's shared dialog field, and takes no other action.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Dismiss handler that also clears the activity's dialog reference so a later dialog is not
 * mistaken for this one.
 */
class CameraSettingActivity$DismissDialogButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$DismissDialogButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
