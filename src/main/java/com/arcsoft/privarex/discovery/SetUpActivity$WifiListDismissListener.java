/*
 * Dismiss listener of the Wi-Fi list dialog in SetUpActivity.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

/**
 * Clears the dialog refs and turns the Wi-Fi icon back on after any dismissal.
 */
class SetUpActivity$WifiListDismissListener implements DialogInterface.OnDismissListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiListDismissListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onDismiss(DialogInterface dialog) {
		this.setupActivity.dialog = null;
		this.setupActivity.wifiDialogList = null;
		// The icon is enabled again here, so it works however the dialog was closed, by button or
		// by cancelling.
		this.setupActivity.wifiIcon.setEnabled(true);
	}
}
