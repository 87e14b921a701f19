package com.arcsoft.privarex.fragment;

import android.view.View;

/**
 * Opens the change-email dialog and passes the stored flag to it.
 */
class BooleanActionClickListener implements View.OnClickListener {
	BooleanActionClickListener(AccountFragment fragment, boolean b) {
		this.owner = fragment;
		this.enabled = b;
	}

	final boolean enabled;
	final AccountFragment owner;

	@Override
	public void onClick(View v) {
		this.owner.showChangeEmailDialog(this.enabled);
	}
}
