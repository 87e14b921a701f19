package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$99 implements DialogInterface.OnClickListener {
	final CameraSettingActivity activity;

	CameraSettingActivity$99(CameraSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The field is cleared so the activity does not keep holding the dismissed dialog.
		this.activity.dialog = null;
	}
}
