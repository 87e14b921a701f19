/*
 * Button of the remove-camera dialog that removes the camera together with its data, then closes
 * the dialog and clears the activity's reference to it.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$WebSubscriptionDeleteDataButtonListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialoginterface, int i){
		// Passing true asks removeCamera to delete data as well.
		activity.removeCamera(true);
		// The dismiss happens after removeCamera returns, so the dialog stays visible while that
		// call runs.
		dialoginterface.dismiss();
		activity.dialog = null;
	}

	final CameraSettingActivity activity;

	CameraSettingActivity$WebSubscriptionDeleteDataButtonListener(CameraSettingActivity settingactivity){
		activity = settingactivity;
	}
}
