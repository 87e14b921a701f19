package com.arcsoft.privarex.setting;

/**
 * Reverts the LED switch without firing its listener, then reports that the operation failed.
 */
class CameraSettingActivity$18$1 implements Runnable {
    CameraSettingActivity$18$1(CameraSettingActivity$18 parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$18 parent;
	final boolean enabled;

    @Override
    public void run() {
        this.parent.activity.ledItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
