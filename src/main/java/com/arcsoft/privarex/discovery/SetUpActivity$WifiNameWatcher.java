/*
 * Text watcher on the Wi-Fi name field of SetUpActivity; only onTextChanged acts.
 */
package com.arcsoft.privarex.discovery;

import android.text.Editable;
import android.text.TextWatcher;

import com.arcsoft.privarex.AppConfig;

/**
 * Filters the saved Wi-Fi names while the user types in the name field.
 */
class SetUpActivity$WifiNameWatcher implements TextWatcher
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiNameWatcher (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void afterTextChanged(Editable text)
	{
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		if (AppConfig.wifiNameListEnabled) {
			// The whole current text is passed on each change, so the filter works from the full
			// name and not from the edit alone.
			this.setupActivity.filterWifiNames(text.toString());
		}
	}
}
