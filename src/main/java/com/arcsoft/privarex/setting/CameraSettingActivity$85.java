package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$85 implements DialogInterface.OnClickListener
{

	@Override
	public final void onClick(DialogInterface dialoginterface, int i){
		// Cancelling keeps the sound switch on without firing its listener.
		activity.cameraSoundItem.setChecked(true, false);
		dialoginterface.dismiss();
		activity.alertDialog = null;
	}

	final CameraSettingActivity activity;

	CameraSettingActivity$85(CameraSettingActivity settingactivity){
		activity = settingactivity;
	}

}
