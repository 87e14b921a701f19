/*
 * Dialog button handler that dismisses the dialog and reopens the password confirmation dialog as
 * type 1, with the flag false.
 */
package com.arcsoft.privarex.fragment;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	RetryDialogListener(AccountFragment owner) {
		super();
		this.owner = owner;
	}

	final AccountFragment owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.showConfirmPasswordDialog(1, false);
	}
}
