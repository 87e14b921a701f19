/*
 * Commits the night mode choice held in nightModeLevel. It dismisses the dialog, records an
 * analytics event for the chosen mode, sends the level to the camera when needed, and clears the
 * activity's dialog field.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Confirm of the night mode choice: logs 0 as off, 1 as on, anything else as auto.
 */
class CameraSettingActivity$NightModeConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$NightModeConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // For example, a level of 2 logs the auto event, as does any value other than 0 or 1.
        if (this.activity.nightModeLevel == 0) {
            IPCamApplication.getTracker().logEvent("1_Settings_TurnOffNightMode");
        } else if (this.activity.nightModeLevel == 1) {
            IPCamApplication.getTracker().logEvent("1_Settings_TurnOnNightMode");
        } else {
            IPCamApplication.getTracker().logEvent("1_Settings_AutoNightMode");
        }
        // Command 21 is only sent when the choice differs from the profile, so confirming the
        // current mode costs no round trip.
        if (this.activity.nightModeLevel != this.activity.profile.iNightVision) {
            this.activity.sendCommand(21, this.activity.nightModeLevel);
        }
        // The field is cleared on both paths, whether or not a command went out.
        this.activity.dialog = null;
    }
}
