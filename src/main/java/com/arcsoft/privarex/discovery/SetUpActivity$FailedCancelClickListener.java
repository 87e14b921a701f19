/*
 * Closes the setup activity from the failure screen's cancel control. The activity's finished flag
 * is shared, so once it is set this control does nothing more.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * The finished check stops a double tap from finishing twice.
 */
class SetUpActivity$FailedCancelClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$FailedCancelClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		if (!this.setupActivity.finished) {
			this.setupActivity.finished = true;
			this.setupActivity.activity.finish();
		}
	}
}
