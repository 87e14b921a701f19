/*
 * Nothing is saved here. installPosition keeps whatever the choice listener last stored, and only
 * the confirm handler compares it with the profile.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Negative or cancel handler that dismisses the dialog and drops the activity's reference to it.
 */
class CameraSettingActivity$InstallPositionCancelButtonListener implements DialogInterface.OnClickListener {

	final CameraSettingActivity activity;
    CameraSettingActivity$InstallPositionCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
