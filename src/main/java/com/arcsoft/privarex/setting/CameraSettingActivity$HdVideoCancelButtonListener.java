/*
 * hdVideoLevel keeps whatever the choice list last stored; only the confirm handler compares it
 * with the profile.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel button: closes the dialog and clears the activity reference; nothing is sent.
 */
class CameraSettingActivity$HdVideoCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
    }
}
