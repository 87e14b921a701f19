package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Sends the click to the shared back handling.
 */
class SetUpActivity$4 implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$4 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.handleBack();
	}
}
