/*
 * Handles a tap on the timing snapshot settings row: logs the entry event and starts
 * CameraSettingClipImagesSettingActivity with the camera's source id plus bImage,
 * sImageTimingLevel and the activity's imageTimingLevels.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Opens the timing snapshot settings, passing the current image status, level and available levels
 * from the profile.
 */
class CameraSettingActivity$TimedSnapshotSettingsRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$TimedSnapshotSettingsRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().logEvent("1_Settings_EnterTimingSnapshot");
        Intent i = new Intent(this.activity, CameraSettingClipImagesSettingActivity.class);
        i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        // profile is read without a null check here, so this screen must only be reachable after a
        // profile has loaded.
        i.putExtra("com.talmera.aws.Setting_clip_image_status", this.activity.profile.bImage);
        i.putExtra("com.talmera.aws.Setting_clip_image_current_level", this.activity.profile.sImageTimingLevel);
        // The level list comes from the activity's own imageTimingLevels field, not from the
        // profile.
        i.putExtra("com.talmera.aws.Setting_clip_image_levles", this.activity.imageTimingLevels);
        // Request code 0 is the same one the other rows use, so their results all arrive under one
        // code.
        this.activity.startActivityForResult(i, 0);
    }
}
