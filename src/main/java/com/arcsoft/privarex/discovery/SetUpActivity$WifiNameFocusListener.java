/*
 * Focus listener of the Wi-Fi name field in SetUpActivity, driving the saved-name list through the
 * activity's allowScroll, dropdownVisible and hiddenNetworkSelected fields.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;

/**
 * On focus the name field blocks scrolling and may reopen the list; on losing focus the list is
 * hidden unless the hidden-network option was chosen.
 */
class SetUpActivity$WifiNameFocusListener implements View.OnFocusChangeListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiNameFocusListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onFocusChange(View view, boolean hasFocus)
	{
		Logger.info("SetUpHorizontalPage", "wifiNameEditText.onFocusChange " + hasFocus);
		if (hasFocus)
		{
			// allowScroll is cleared on focus and is not set back here when focus leaves.
			this.setupActivity.allowScroll = false;
			this.setupActivity.onSecurityChanged(true, false);
			// The list reopens only when the feature is on, the UiHandler has reported the
			// keyboard up through dropdownVisible, and the list is GONE.
			if ((AppConfig.wifiNameListEnabled) && (this.setupActivity.dropdownVisible) && (this.setupActivity.wifiNameList.getVisibility() == View.GONE)) {
				this.setupActivity.wifiNameAdapter.updateNameListVisibility();
			}
		}
		else
		{
			if ((AppConfig.wifiNameListEnabled) && (!this.setupActivity.hiddenNetworkSelected)) {
				this.setupActivity.hideWifiNameList();
				// This only runs when the flag is already false, so the flag never changes here.
				this.setupActivity.hiddenNetworkSelected = false;
			}
		}
	}
}
