package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Click handler that starts the location permission check.
 */
class SetUpActivity$11 implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$11 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view)
	{
		this.setupActivity.checkLocationPermission();
	}
}
