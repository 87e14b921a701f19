/*
 * Dismisses the dialog before leaving, then opens the system location source settings for a
 * result, which comes back to the setup activity's onActivityResult.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens location settings; request code 1 lets the result be told apart from the edit screens' 0.
 */
class SetUpActivity$LocationSettingsButtonListener implements DialogInterface.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$LocationSettingsButtonListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		this.setupActivity.activity.startActivityForResult(intent, 1);
	}
}
