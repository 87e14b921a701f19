/*
 * Keeps no state of its own and leaves all back handling to the setup activity's handleBack.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Sends the click to the shared back handling.
 */
class SetUpActivity$BackClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$BackClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.handleBack();
	}
}
