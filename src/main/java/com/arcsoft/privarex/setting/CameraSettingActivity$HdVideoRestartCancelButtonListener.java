/*
 * The switch is set from hdVideoLevel, not from the profile, so it goes back to the state it had
 * before the toggle that stored that level.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel of the HD video dialog: restores the switch to on unless hdVideoLevel is 1, without
 * sending anything.
 */
class CameraSettingActivity$HdVideoRestartCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoRestartCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Level 1 gives setChecked(false, false) and level 0 gives setChecked(true, false); the
        // false second argument matches the revert runnables.
        this.activity.videoFormatItem.setChecked(this.activity.hdVideoLevel != 1, false);
        this.activity.dialog = null;
    }
}
