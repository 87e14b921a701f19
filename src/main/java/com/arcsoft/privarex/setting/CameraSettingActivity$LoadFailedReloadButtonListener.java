/*
 * Retry button of the load failed dialog: it calls refreshProfile, then closes the dialog.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Refreshes the profile before dismissing, then clears the dialog reference so the activity holds
 * no stale dialog.
 */
class CameraSettingActivity$LoadFailedReloadButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$LoadFailedReloadButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Called before dismiss(), so the refresh starts while the dialog is still showing.
        this.activity.refreshProfile();
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
