/*
 * Handles the rotate switch: logs turning it on, then either schedules a revert of the flip when
 * rotateCanvasItem is selected, or opens the rotate dialog, whose cancel and confirm listeners
 * finish the change.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Listener for the rotate image switch; confirmation goes through a dialog.
 */
class CameraSettingActivity$RotateImageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RotateImageSwitchListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning rotation on is logged.
        if(isChecked == true) {
            IPCamApplication.getTracker().logEvent("1_Settings_RotateImage");
        }

        if(this.activity.rotateCanvasItem.isSelected()) {
            // The revert runs 50 ms later on the activity's handler rather than inside this
            // callback, and the return keeps the dialog from opening.
            this.activity.handler.postDelayed(new CameraSettingActivity$RotateImageSwitchListener$RevertSwitchRunnable(this, isChecked), 50);
            return;
        }

        // Nothing is saved here; the dialog decides whether the rotation is applied.
        this.activity.showRotateDialog();
    }
}
