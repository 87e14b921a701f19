/*
 * Makes the label a second way to toggle the hidden-network checkbox. setChecked does not call
 * click listeners, so this handler sets wifi_hidden on the step 5 page itself to keep the fields
 * in step with the box.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.talmera.aws.R;

/**
 * Clicking the label flips the checkbox and matches the hidden-network fields to it.
 */
class SetUpActivity$HiddenNetworkLabelClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$HiddenNetworkLabelClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		if (!this.setupActivity.hiddenNetworkCheck.isChecked()) {
			this.setupActivity.hiddenNetworkCheck.setChecked(true);
			this.setupActivity.step5Page.findViewById(R.id.wifi_hidden).setVisibility(View.VISIBLE);
		} else {
			this.setupActivity.hiddenNetworkCheck.setChecked(false);
			this.setupActivity.step5Page.findViewById(R.id.wifi_hidden).setVisibility(View.GONE);
		}
	}
}
