/*
 * Keeps no state and leaves building and showing the dialog to show5gTipDialog.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Shows the 5 GHz tip dialog.
 */
class SetUpActivity$FiveGhzTipClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$FiveGhzTipClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.show5gTipDialog();
	}
}
