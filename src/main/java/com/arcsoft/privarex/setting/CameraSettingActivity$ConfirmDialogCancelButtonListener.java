/*
 * Cancel handler for a confirmation dialog: it closes the clicked dialog and sends no command, so
 * the setting stays as it was.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingActivity$ConfirmDialogCancelButtonListener implements DialogInterface.OnClickListener {
	final CameraSettingActivity activity;

	CameraSettingActivity$ConfirmDialogCancelButtonListener(CameraSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The field is cleared so the activity does not keep holding the dismissed dialog.
		this.activity.dialog = null;
	}
}
