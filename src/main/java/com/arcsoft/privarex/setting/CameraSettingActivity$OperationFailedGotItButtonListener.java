/*
 * Dialog button handler that ends the dialog it belongs to and resets the activity's dialog field.
 * It changes no setting and acts the same for any value of which.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$OperationFailedGotItButtonListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Clearing the field after dismiss marks that no dialog is showing any more.
        dialoginterface.dismiss();
        activity.dialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$OperationFailedGotItButtonListener(CameraSettingActivity settingactivity) {
        activity = settingactivity;
    }
}
