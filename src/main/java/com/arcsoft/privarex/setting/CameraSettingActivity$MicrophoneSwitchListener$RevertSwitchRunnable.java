/*
 * Delayed revert for the microphone switch, which acts on the cameraSoundItem row; it follows the
 * same pattern as the HD and LED revert runnables.
 */
package com.arcsoft.privarex.setting;

/**
 * Puts the microphone switch back to its old state without firing the listener, then shows the
 * failure.
 */
class CameraSettingActivity$MicrophoneSwitchListener$RevertSwitchRunnable implements Runnable {
    CameraSettingActivity$MicrophoneSwitchListener$RevertSwitchRunnable(CameraSettingActivity$MicrophoneSwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$MicrophoneSwitchListener parent;
	final boolean enabled;

    @Override
    public void run() {
        // For example, enabled true gives setChecked(false, false).
        this.parent.activity.cameraSoundItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
