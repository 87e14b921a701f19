/*
 * Result handler for account deletion: on 0 it starts the background logout, otherwise it hides
 * the progress dialog and shows a generic info message.
 */
package com.arcsoft.privarex.fragment;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.DeleteAccountCallback;

class PasswordConfirmCallback implements DeleteAccountCallback {
	PasswordConfirmCallback(PasswordConfirmClickListener listener) {
		this.parent = listener;
	}

	final PasswordConfirmClickListener parent;

	@Override
	public void onResult(int err) {
		if (err == 0) {
			// Cleared so the logout wait only ends on a fresh logout broadcast.
			this.parent.owner.loggingOut = false;

			this.parent.owner.logoutInBackground();
		} else {
			this.parent.owner.dismissProgressDialog();
			this.parent.owner.showInfoDialog(this.parent.owner.getResources().getString(R.string.info_title),
					this.parent.owner.getString(R.string.msg_18));
		}
	}
}
