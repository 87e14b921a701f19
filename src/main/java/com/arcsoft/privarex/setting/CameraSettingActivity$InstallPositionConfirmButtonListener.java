/*
 * Saves a changed fisheye install position. When the choice differs from the profile, it updates
 * the local profile and sends a profile holding only the new position through
 * PurchaseManager.saveSetting, between showProgress and dismissProgress. It then stores the
 * position as the camera's extra info and sends message 6 to the screen's handler.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.Profile;

/**
 * Confirm handler for the install position dialog; nothing is saved when the chosen position
 * equals the current one.
 */
class CameraSettingActivity$InstallPositionConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$InstallPositionConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // For example, profile position 2 with choice 3 triggers a save; choosing 2 again skips
        // straight to clearing the dialog.
        if(this.activity.installPosition != this.activity.profile.iFisheyeInstallPos) {
            // The local profile is updated before the save call, so it shows the new position even
            // if the save fails.
            this.activity.profile.iFisheyeInstallPos = this.activity.installPosition;
            // Only the install position is set on a fresh profile, and the int array names which
            // field is sent.
            Profile profile = new Profile();
            profile.iFisheyeInstallPos = this.activity.installPosition;
            this.activity.showProgress();
            // saveSetting is called directly in this click handler, and dismissProgress runs only
            // after it returns.
            int result = PurchaseManager.saveSetting(this.activity.cameraInfo.getSrcId(), profile, new int[]{
                    59});
            Logger.debug("CameraSettingActivity",
                    String.format("Change install mode result=[%s]", new Object[]{Integer
                            .valueOf(result)}));
            // The extra info is updated whatever result the save returned; the result is only
            // logged.
            this.activity.cameraInfo.setExtraInfo(String.valueOf(this.activity.installPosition));
            // Sent only after setExtraInfo, and only on the changed-position path.
            this.activity.handler.sendEmptyMessage(6);
            this.activity.dismissProgress();
        }

        // Cleared in both branches so a later dialog can be created.
        this.activity.dialog = null;
    }
}
