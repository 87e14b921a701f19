/*
 * Delayed undo for a refused LED switch toggle, posted by the LED switch listener 50 ms after the
 * toggle while its row is busy.
 */
package com.arcsoft.privarex.setting;

/**
 * Reverts the LED switch without firing its listener, then reports that the operation failed.
 */
class CameraSettingActivity$LedIndicatorSwitchListener$RevertSwitchRunnable implements Runnable {
    CameraSettingActivity$LedIndicatorSwitchListener$RevertSwitchRunnable(CameraSettingActivity$LedIndicatorSwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$LedIndicatorSwitchListener parent;
	/**
	 * The state the toggle set; run() applies its negation.
	 */
	final boolean enabled;

    @Override
    public void run() {
        this.parent.activity.ledItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
