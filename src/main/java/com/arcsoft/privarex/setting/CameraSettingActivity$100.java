package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Negative or cancel handler that dismisses the dialog and drops the activity's reference to it.
 */
class CameraSettingActivity$100 implements DialogInterface.OnClickListener {

	final CameraSettingActivity activity;
    CameraSettingActivity$100(CameraSettingActivity arg0) {
        this.activity = arg0;
    }

    @Override
    public void onClick(DialogInterface arg2, int arg3) {
        arg2.dismiss();
        this.activity.dialog = null;
    }
}
