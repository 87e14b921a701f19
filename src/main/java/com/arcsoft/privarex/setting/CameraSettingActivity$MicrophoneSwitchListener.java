/*
 * Reacts to the microphone toggle. It logs a turn-off event, then takes one of three paths: it
 * reverts the toggle when the sound row is busy, it shows a warning instead of sending 0 when that
 * app mode has sound detection on, or it sends setting 37 to the camera.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;

/**
 * Listener for the microphone switch, sent as setting 37 with value 1 or 0.
 */
class CameraSettingActivity$MicrophoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$MicrophoneSwitchListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is logged before any of the checks below, so it is counted even when the
        // change is later reverted or held back by the warning.
        if(isChecked == false) {
            IPCamApplication.getTracker().logEvent("1_Settings_TurnOffMicphone");
        }

        // While the row is busy, the toggle is reverted 50 ms later instead of being applied.
        if(this.activity.cameraSoundItem.isSelected()) {
            // The runnable gets the requested state, and returning here means no command is sent
            // for this toggle.
            this.activity.handler.postDelayed(new CameraSettingActivity$MicrophoneSwitchListener$RevertSwitchRunnable(this, isChecked), 50);
            return;
        }

        // For this provider, with sound detection on, the microphone cannot simply be switched
        // off.
        if(AppConfig.appMode == AppMode.Privarex && this.activity.profile != null &&
           this.activity.profile.bSoundDetection) {
            if(isChecked == false) {
                // A warning is shown instead of saving 0, so the off request stays pending until
                // the user answers.
                this.activity.showSoundOffWarning();
                return;
            }
            // Turning the microphone on here always sends 1.
            this.activity.sendCommand(37, 1);
            return;
        }

        // Outside that case the value follows the switch directly: checked sends 1 and unchecked
        // sends 0.
        this.activity.sendCommand(37, isChecked == true ? 1 : 0);
    }
}
