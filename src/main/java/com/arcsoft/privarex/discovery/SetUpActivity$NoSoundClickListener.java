/*
 * Switches the setup activity to its NoSound result state; showState decides what that state
 * displays.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Click handler that shows the NoSound result state.
 */
class SetUpActivity$NoSoundClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$NoSoundClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view) {
		this.setupActivity.showState(SetUpResult.NoSound);
	}
}
