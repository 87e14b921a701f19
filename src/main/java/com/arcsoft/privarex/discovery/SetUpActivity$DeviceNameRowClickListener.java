/*
 * Starts the device name editor for a result, passing the activity's source and deviceName and
 * marking the add-camera flow. Any result goes to the activity's onActivityResult, not to this
 * listener.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingDeviceNameEditActivity;

/**
 * Opens the device name editor for the current source, flagged as the add-camera flow.
 */
class SetUpActivity$DeviceNameRowClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$DeviceNameRowClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view) {
		Intent deviceNamIntent = new Intent(this.setupActivity.activity, CameraSettingDeviceNameEditActivity.class);
		deviceNamIntent.putExtra("com.talmera.aws.src", this.setupActivity.source);
		deviceNamIntent.putExtra("com.talmera.aws.devicename", this.setupActivity.deviceName);
		deviceNamIntent.putExtra("com.talmera.aws.AddCamera", true);
		// Request code 0 is also used by the time zone editor.
		this.setupActivity.activity.startActivityForResult(deviceNamIntent, 0);
	}
}
