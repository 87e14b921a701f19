/*
 * OK button of the 5 GHz tip dialog; dismissing it is all it does, so no setup state changes when
 * the tip is acknowledged.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class SetUpActivity$FiveGhzTipOkButtonListener implements DialogInterface.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$FiveGhzTipOkButtonListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
