/*
 * Retry button shown after a setup timeout; it returns SetUpActivity to its first prepare step
 * without any other reset.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Goes to the first prepare step and hides the tips.
 */
class SetUpActivity$TimeoutRetryClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$TimeoutRetryClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.applyStep(SetupStep.Step_Prepare1);
		this.setupActivity.tipsView.setVisibility(View.GONE);
	}
}
