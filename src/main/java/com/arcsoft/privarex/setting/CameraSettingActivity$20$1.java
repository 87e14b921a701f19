package com.arcsoft.privarex.setting;

/**
 * Reverts the rotate switch without triggering the listener, then shows the failure message.
 */
class CameraSettingActivity$20$1 implements Runnable {
    CameraSettingActivity$20$1(CameraSettingActivity$20 parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$20 parent;
	final boolean enabled;

    @Override
    public void run() {
        this.parent.activity.rotateCanvasItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
