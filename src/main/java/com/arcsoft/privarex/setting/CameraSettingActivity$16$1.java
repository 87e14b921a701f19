package com.arcsoft.privarex.setting;

/**
 * Puts the microphone switch back to its old state without firing the listener, then shows the
 * failure.
 */
class CameraSettingActivity$16$1 implements Runnable {
    CameraSettingActivity$16$1(CameraSettingActivity$16 parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$16 parent;
	final boolean enabled;

    @Override
    public void run() {
        this.parent.activity.cameraSoundItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
