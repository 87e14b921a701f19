/*
 * Confirm handler of the subscription notice dialog; accepting the notice removes the camera, with
 * the same false argument that the direct path in the remove confirm listener uses.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$SubscriptionNoticeConfirmButtonListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // Removes without deleting data, then clears the dialog reference.
        activity.removeCamera(false);
        activity.dialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$SubscriptionNoticeConfirmButtonListener(CameraSettingActivity settingactivity) {
        activity = settingactivity;
    }
}
