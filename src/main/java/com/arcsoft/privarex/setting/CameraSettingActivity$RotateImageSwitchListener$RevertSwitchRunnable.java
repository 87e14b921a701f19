/*
 * Posted by the rotate switch listener when rotateCanvasItem is selected; it carries the attempted
 * checked state and, when run, undoes it and reports failure.
 */
package com.arcsoft.privarex.setting;

/**
 * Reverts the rotate switch without triggering the listener, then shows the failure message.
 */
class CameraSettingActivity$RotateImageSwitchListener$RevertSwitchRunnable implements Runnable {
    CameraSettingActivity$RotateImageSwitchListener$RevertSwitchRunnable(CameraSettingActivity$RotateImageSwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

	final CameraSettingActivity$RotateImageSwitchListener parent;
	final boolean enabled;

    @Override
    public void run() {
        // Example: enabled true sets the switch back to false.
        this.parent.activity.rotateCanvasItem.setChecked(!this.enabled, false);
        this.parent.activity.showOperationFailed();
    }
}
