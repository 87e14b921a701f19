package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Confirm button: closes the dialog, then starts the purchase request.
 */
class CameraSettingActivity$RebootCameraConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RebootCameraConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.requestPurchase();
    }
}
