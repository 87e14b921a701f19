package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class SetUpActivity$37 implements DialogInterface.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$37 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
