/*
 * Reads the checkbox state at click time and sets wifi_hidden on the step 5 page to match, so this
 * handler and the label handler leave the same view state.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.talmera.aws.R;

/**
 * Shows the hidden-network fields when the checkbox is checked, and hides them otherwise.
 */
class SetUpActivity$HiddenNetworkCheckClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$HiddenNetworkCheckClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		if (this.setupActivity.hiddenNetworkCheck.isChecked()) {
			this.setupActivity.step5Page.findViewById(R.id.wifi_hidden).setVisibility(View.VISIBLE);
		} else {
			this.setupActivity.step5Page.findViewById(R.id.wifi_hidden).setVisibility(View.GONE);
		}
	}
}
