package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.Logger;

/**
 * Records the list choice without saving; the confirm handler does the save.
 */
class CameraSettingActivity$102 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$102(CameraSettingActivity arg0) {
        this.activity = arg0;
    }

    @Override
    public void onClick(DialogInterface arg3, int arg4) {
        // Install positions start at 1, list indices at 0
        this.activity.installPosition = arg4 + 1;
        Logger.debug("CameraSettingActivity", new StringBuilder("the which = ").append(arg4).toString());
    }
}
