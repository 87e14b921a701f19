/*
 * Focus listener on the Wi-Fi password field of SetUpActivity; it changes nothing and only writes
 * focus changes to the log under the SetUpHorizontalPage tag.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.arcsoft.privarex.Logger;

/**
 * Only logs password focus changes.
 */
class SetUpActivity$WifiPasswordFocusListener implements View.OnFocusChangeListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiPasswordFocusListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		Logger.info("SetUpHorizontalPage", "wifiPasswordEditText.onFocusChange " + hasFocus);
	}
}
