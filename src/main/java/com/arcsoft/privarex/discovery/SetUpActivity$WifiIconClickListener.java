/*
 * Click listener on the Wi-Fi icon of SetUpActivity; all the work is left to
 * checkLocationPermission, so the click itself has no other effect.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Click handler that starts the location permission check.
 */
class SetUpActivity$WifiIconClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$WifiIconClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view)
	{
		this.setupActivity.checkLocationPermission();
	}
}
