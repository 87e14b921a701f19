package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog.
 */
class SetUpActivity$25 implements DialogInterface.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$25 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
