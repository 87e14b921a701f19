/*
 * Dialog button handler that just dismisses the clicked dialog and leaves the fragment's dialog
 * field untouched.
 */
package com.arcsoft.privarex.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
