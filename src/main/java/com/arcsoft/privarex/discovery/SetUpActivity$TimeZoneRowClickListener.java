/*
 * Click listener for the time zone row of SetUpActivity; it hands the editor the camera source and
 * the current time zone id.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingTimezoneEditActivity;

/**
 * Opens the time zone editor for the current source, flagged as the add-camera flow.
 */
class SetUpActivity$TimeZoneRowClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$TimeZoneRowClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view) {
		Intent timezoneIntent = new Intent(this.setupActivity.activity, CameraSettingTimezoneEditActivity.class);
		timezoneIntent.putExtra("com.talmera.aws.src", this.setupActivity.source);
		timezoneIntent.putExtra("com.talmera.aws.timezone", this.setupActivity.timeZoneId);
		timezoneIntent.putExtra("com.talmera.aws.AddCamera", true);
		// The editor's result comes back to the activity under request code 0.
		this.setupActivity.activity.startActivityForResult(timezoneIntent, 0);
	}
}
