/*
 * Continue handler of the sound off warning; it sends the command before dismissing, then clears
 * alertDialog, leaving the sound switch in whatever state it already has.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$SoundOffWarningContinueButtonListener implements android.content.DialogInterface.OnClickListener
{

	@Override
	public final void onClick(DialogInterface dialoginterface, int j)
	{
		int i = 0;
		// Command 37 is sent with value 0 after the user confirms.
		activity.sendCommand(37, i);
		dialoginterface.dismiss();
		activity.alertDialog = null;
	}

	final CameraSettingActivity activity;

	CameraSettingActivity$SoundOffWarningContinueButtonListener(CameraSettingActivity settingactivity)
	{
		activity = settingactivity;
	}

}
