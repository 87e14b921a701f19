/*
 * Passes every tap to the owning activity as command 0x57. Nothing here checks whether a card is
 * present or whether another command is still running, and the listener keeps nothing but its
 * activity reference.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Click handler for the format button.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$FormatCardClickListener implements View.OnClickListener {
    final CameraSettingHemuC20LocalStorageStatusActivity activity;

    CameraSettingHemuC20LocalStorageStatusActivity$FormatCardClickListener(CameraSettingHemuC20LocalStorageStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 0x57 is 87, the command value that StorageCommandResultListener treats as a format.
        activity.sendCommand(0x57);
    }
}
