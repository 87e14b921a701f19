/*
 * Negative button of the Wi-Fi list dialog; dismissing also runs any OnDismissListener set on the
 * dialog, which is where cleanup happens.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class SetUpActivity$WifiListCancelButtonListener implements DialogInterface.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiListCancelButtonListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
