/*
 * Confirm handler of the delete recorded video dialog; the listener sends no delete command itself
 * and only logs the event and asks the activity to reload status.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Confirm of deleting recorded video: logs the event and reloads camera status to show the result.
 */
class CameraSettingActivity$RemoveRecordedVideoConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$RemoveRecordedVideoConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        IPCamApplication.getTracker().logEvent("1_Settings_DeleteRecordVideo");
        this.activity.fetchCameraStatus();
        // The dialog field is cleared last, after fetchCameraStatus has been called.
        this.activity.dialog = null;
    }
}
