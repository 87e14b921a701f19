/*
 * Handles a tap on the timing snapshot gallery row: logs the view event and starts
 * CameraSettingClipImagesActivity with the camera's source id; it has no selected-row check and
 * does not need a profile.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Opens the timing snapshot gallery for this camera; request code 0 routes any result back here.
 */
class CameraSettingActivity$TimedSnapshotGalleryRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$TimedSnapshotGalleryRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the screen starts, so every tap is counted.
        IPCamApplication.getTracker().logEvent("1_Settings_ViewTimingSnapshot");
        Intent i = new Intent(this.activity, CameraSettingClipImagesActivity.class);
        i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        this.activity.startActivityForResult(i, 0);
    }
}
