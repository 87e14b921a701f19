/*
 * Touch listener on the Wi-Fi name field of SetUpActivity that reopens the saved-name list on a
 * touch when the feature is on.
 */
package com.arcsoft.privarex.discovery;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;

/**
 * Touching the name field opens the name list if it is hidden (8 is View.GONE).
 */
class SetUpActivity$WifiNameTouchListener implements View.OnTouchListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiNameTouchListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		Logger.info("SetUpHorizontalPage", "wifiNameEditText.onTouch()");
		if ((!AppConfig.wifiNameListEnabled) || (this.setupActivity.wifiNameList.getVisibility() != View.GONE)) {
			// Always returns false so the touch still reaches the edit text.
			return false;
		}
		// This runs for every touch event while the list is GONE, whether it is a down, a move or
		// an up.
		this.setupActivity.wifiNameAdapter.updateNameListVisibility();
		return false;
	}
}
