/*
 * Click handler that opens the fragment's change-email dialog and passes the flag fixed at
 * construction, so each instance opens it the same way.
 */
package com.arcsoft.privarex.fragment;

import android.view.View;

class BooleanActionClickListener implements View.OnClickListener {
	BooleanActionClickListener(AccountFragment fragment, boolean enabled) {
		this.owner = fragment;
		this.enabled = enabled;
	}

	final boolean enabled;
	final AccountFragment owner;

	@Override
	public void onClick(View v) {
		this.owner.showChangeEmailDialog(this.enabled);
	}
}
