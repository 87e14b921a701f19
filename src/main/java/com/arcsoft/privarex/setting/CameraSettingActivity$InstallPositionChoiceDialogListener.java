/*
 * Single-choice list handler for the install position dialog that turns the tapped index into a
 * position value.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.Logger;

/**
 * Records the list choice without saving; the confirm handler does the save.
 */
class CameraSettingActivity$InstallPositionChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$InstallPositionChoiceDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Install positions start at 1, list indices at 0
        this.activity.installPosition = which + 1;
        // Logs the raw index, not the stored position; for example, the third entry logs which = 2
        // while installPosition becomes 3.
        Logger.debug("CameraSettingActivity", new StringBuilder("the which = ").append(which).toString());
    }
}
