package com.arcsoft.privarex.setting;

/**
 * Posted after a rejected toggle: flips the camera switch back to its previous state and reports
 * the failure.
 */
class CameraSettingActivity$48$1 implements Runnable {
    final CameraSettingActivity$48 parent;
    final boolean isChecked;

    CameraSettingActivity$48$1(CameraSettingActivity$48 parent, boolean z) {
        this.parent = parent;
        this.isChecked = z;
    }

    @Override
    public void run() {
        // Passing false presumably updates the switch without firing the change listener again,
        // avoiding a loop.
        this.parent.activity.cameraItem.setChecked(!this.isChecked, false);
        this.parent.activity.showOperationFailed();
    }
}
