package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Records the tapped night mode index; the choice is committed only when the dialog is confirmed.
 */
class CameraSettingActivity$58 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$58(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.nightModeLevel = which;
    }
}
