/*
 * Dialog cancel handler that takes the listener and the requested switch value and sets the camera
 * switch back to the opposite value.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel button of the schedule warning: the switch already moved, so it is put back to undo the
 * request.
 */
class CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent;
    final boolean isChecked;

    CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningCancelButtonListener(CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent, boolean z) {
        this.parent = parent;
        this.isChecked = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the switch is reset here: no command is sent and no failure message is shown,
        // unlike the busy-case revert runnable.
        this.parent.activity.cameraItem.setChecked(!this.isChecked, false);
    }
}
