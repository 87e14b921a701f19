package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$79 implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i){
		// Passing true asks removeCamera to delete data as well.
		activity.removeCamera(true);
		dialoginterface.dismiss();
		activity.dialog = null;
	}

	final CameraSettingActivity activity;

	CameraSettingActivity$79(CameraSettingActivity settingactivity){
		activity = settingactivity;
	}
}
