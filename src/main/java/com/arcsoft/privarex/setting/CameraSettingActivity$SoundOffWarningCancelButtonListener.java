/*
 * Cancel handler of the sound off warning; unlike most handlers here it clears the activity's
 * alertDialog field, not dialog, and it sends no command.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$SoundOffWarningCancelButtonListener implements DialogInterface.OnClickListener
{

	@Override
	public final void onClick(DialogInterface dialoginterface, int i){
		// Cancelling keeps the sound switch on without firing its listener.
		activity.cameraSoundItem.setChecked(true, false);
		dialoginterface.dismiss();
		activity.alertDialog = null;
	}

	final CameraSettingActivity activity;

	CameraSettingActivity$SoundOffWarningCancelButtonListener(CameraSettingActivity settingactivity){
		activity = settingactivity;
	}

}
