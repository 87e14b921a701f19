/*
 * Opens the local storage status screen with the camera's src id, started for a result with
 * request code 0, the same code the DVR plan row uses.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the local storage status screen for this camera, with no busy check.
 */
class CameraSettingActivity$LocalStorageRowClickListener implements View.OnClickListener {
	CameraSettingActivity$LocalStorageRowClickListener(CameraSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(this.activity, CameraSettingHemuC20LocalStorageStatusActivity.class);
		i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
		this.activity.startActivityForResult(i, 0);
	}

	final CameraSettingActivity activity;
}
