/*
 * Editor action listener on the Wi-Fi name field of SetUpActivity.
 */
package com.arcsoft.privarex.discovery;

import android.view.KeyEvent;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;

/**
 * Moves focus from the Wi-Fi name to the password on the IME "next" action.
 */
class SetUpActivity$WifiNameNextActionListener implements TextView.OnEditorActionListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiNameNextActionListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean isImeDone = false;
		// 5: IME action "next"
		if (actionId == 5) {
			if (AppConfig.wifiNameListEnabled) {
				// The saved-name list is closed before focus moves, so it is not left open while
				// the password is typed.
				this.setupActivity.hideWifiNameList();
			}
			this.setupActivity.wifiPasswordEdit.requestFocus();
			// Returning true marks the action as handled, so the IME does not run its own
			// next-field move as well.
			isImeDone = true;
		}
		// Other actions return false so the default handling still runs.
		return isImeDone;
	}
}
