/*
 * Posted by the HD switch listener when the switch is flipped while its row is busy. It runs later
 * on the handler and undoes the flip.
 */
package com.arcsoft.privarex.setting;

/**
 * Undoes a switch toggle made while the video format row is busy, then reports the failure.
 */
class CameraSettingActivity$HdVideoSwitchListener$RevertSwitchRunnable implements Runnable {
    CameraSettingActivity$HdVideoSwitchListener$RevertSwitchRunnable(CameraSettingActivity$HdVideoSwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$HdVideoSwitchListener parent;
	/**
	 * The checked state the user just set; run() restores the opposite, so true puts the switch
	 * back to unchecked.
	 */
	final boolean enabled;

    @Override
    public void run() {
        // Passes false as the second argument, so reverting here does not fire the change listener
        // again.
        this.parent.activity.videoFormatItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
