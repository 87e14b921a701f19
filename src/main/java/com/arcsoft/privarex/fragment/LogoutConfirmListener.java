/*
 * Confirm handler for logout: it closes the dialog, shows progress and sends a UPNS subscribe
 * request whose LogoutCallback decides whether the full logout runs.
 */
package com.arcsoft.privarex.fragment;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.upns.UPNSManager;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	LogoutConfirmListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Reset first so LogoutRunnable's wait only ends on a logout broadcast that arrives after
		// this point.
		this.owner.loggingOut = false;
		this.owner.showProgressDialog(R.string.logging_out);
		UPNSManager.subscribe(this.owner.getActivity(), 2, 1, new LogoutCallback(this));
	}
}
