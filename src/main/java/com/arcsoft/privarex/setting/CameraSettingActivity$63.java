package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel button: closes the dialog and clears the activity reference; nothing is sent.
 */
class CameraSettingActivity$63 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$63(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
