/*
 * Cancel handler of the service upgrade dialog: the user stays on the settings screen and no
 * purchase screen is started.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Plain dismiss; keeps no dialog reference and changes no state.
 */
class CameraSettingActivity$ServiceUpgradeCancelButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$ServiceUpgradeCancelButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
