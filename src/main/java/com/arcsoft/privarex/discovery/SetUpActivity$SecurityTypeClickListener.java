/*
 * Click listener that asks its SetUpActivity to show the security dialog; it keeps no state of its
 * own and does nothing else.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

class SetUpActivity$SecurityTypeClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$SecurityTypeClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.showSecurityDialog();
	}
}
