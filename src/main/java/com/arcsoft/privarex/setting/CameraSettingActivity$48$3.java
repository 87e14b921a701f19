package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel button of the schedule warning: the switch already moved, so it is put back to undo the
 * request.
 */
class CameraSettingActivity$48$3 implements DialogInterface.OnClickListener {
    final CameraSettingActivity$48 parent;
    final boolean isChecked;

    CameraSettingActivity$48$3(CameraSettingActivity$48 parent, boolean z) {
        this.parent = parent;
        this.isChecked = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activity.cameraItem.setChecked(!this.isChecked, false);
    }
}
