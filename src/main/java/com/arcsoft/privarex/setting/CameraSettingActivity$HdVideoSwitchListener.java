/*
 * Reacts to the HD video switch. Turning the switch off is logged first. If the row is busy, a
 * delayed runnable is queued to revert the toggle and nothing else happens. Otherwise the new
 * level is stored in hdVideoLevel and confirmRestartCamera is called; nothing is sent to the
 * camera here.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Listener for the HD switch; a change asks to restart the camera with the new level.
 */
class CameraSettingActivity$HdVideoSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoSwitchListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked == false) {
            // Only turning HD off is logged.
            IPCamApplication.getTracker().logEvent("1_Settings_TurnOffHD");
        }

        // The analytics event above is logged even when the toggle is then refused.
        if(this.activity.videoFormatItem.isSelected()) {
            // The revert is posted 50 ms later instead of run inside this callback, which is still
            // delivering the toggle.
            this.activity.handler.postDelayed(new CameraSettingActivity$HdVideoSwitchListener$RevertSwitchRunnable(this, isChecked), 50);
            return;
        }

        // Maps checked to level 1 and unchecked to 0 before asking for the restart.
        this.activity.hdVideoLevel = isChecked == true ? 1 : 0;
        this.activity.confirmRestartCamera();
    }
}
