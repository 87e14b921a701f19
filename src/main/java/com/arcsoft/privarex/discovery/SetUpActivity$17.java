package com.arcsoft.privarex.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;

/**
 * Only logs password focus changes.
 */
class SetUpActivity$17 implements View.OnFocusChangeListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$17 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		Logger.info("SetUpHorizontalPage", "wifiPasswordEditText.onFocusChange " + hasFocus);
	}
}
