/*
 * The activity reference serves as both the intent's context and the starter of the new screen.
 * cameraInfo must already be set, because its source id is read at click time, not when the
 * listener is built.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the camera monitor settings screen for the camera this settings page is showing,
 * identified by its source id.
 */
class CameraSettingActivity$MonitorRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$MonitorRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.activity, CameraSettingMonitorActivity.class);
        i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        this.activity.startActivity(i);
    }
}
