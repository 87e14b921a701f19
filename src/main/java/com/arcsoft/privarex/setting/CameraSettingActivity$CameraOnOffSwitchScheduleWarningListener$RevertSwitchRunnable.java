/*
 * Holds the schedule-warning listener and the refused switch value; when run, it sets the opposite
 * value and shows the failure message on the activity.
 */
package com.arcsoft.privarex.setting;

/**
 * Posted after a rejected toggle: flips the camera switch back to its previous state and reports
 * the failure.
 */
class CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$RevertSwitchRunnable implements Runnable {
    final CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent;
    /**
     * The value the switch was moved to, which run inverts to restore the earlier state.
     */
    final boolean isChecked;

    CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$RevertSwitchRunnable(CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent, boolean z) {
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
