package com.arcsoft.privarex.discovery;

import android.text.Editable;
import android.text.TextWatcher;

import com.arcsoft.privarex.AppConfig;

/**
 * Filters the saved Wi-Fi names while the user types in the name field.
 */
class SetUpActivity$16 implements TextWatcher
{
	final SetUpActivity setupActivity;

	SetUpActivity$16 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void afterTextChanged(Editable arg0)
	{
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
	}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
		if (AppConfig.wifiNameListEnabled) {
			String s = arg0.toString();
			this.setupActivity.filterWifiNames(s);
		}
	}
}
