/*
 * Opens the camera settings screen for a tapped device row, reading the DeviceItem stored as the
 * view's tag and passing its name, LAN content, id and cloud content as intent extras.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingActivity;

class DeviceClickListener implements View.OnClickListener {
	
	final SearchDeviceActivity activity;

	public void onClick(View v) {
		DeviceItem item = (DeviceItem) v.getTag();
		// A view with no DeviceItem tag is ignored, so no screen opens.
		if (null == item)
			return;
			
		Intent intent = new Intent();
		intent.putExtra("com.talmera.aws.Title", item.getDeviceName());
		intent.putExtra("com.talmera.aws.path", item.getLanContent());
		intent.putExtra("com.talmera.aws.src", item.getDeviceId());
		intent.putExtra("com.talmera.aws.IpAddress", item.getCloudContent());
		intent.setClass(activity, CameraSettingActivity.class);
		activity.startActivity(intent);
	}

	DeviceClickListener(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
