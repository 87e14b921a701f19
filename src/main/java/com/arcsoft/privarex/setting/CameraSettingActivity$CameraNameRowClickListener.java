/*
 * Handles a click on the camera name row by opening the device name editor with the camera's src
 * id and current display name. If the row is marked selected, it only reports failure.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the name editor with the camera's id and current display name.
 */
class CameraSettingActivity$CameraNameRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$CameraNameRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Editing is refused while a rename on this row is still pending.
        if(this.activity.cameraNameRow.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        Intent i = new Intent(this.activity, CameraSettingDeviceNameEditActivity.class);
        // These extras use the same keys as the name setting item listener, so the editor gets the
        // same input from either path.
        i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        i.putExtra("com.talmera.aws.devicename", this.activity.cameraInfo.getDisplayName());
        // The new name comes back through activity results under request code 0.
        this.activity.startActivityForResult(i, 0);
    }
}
