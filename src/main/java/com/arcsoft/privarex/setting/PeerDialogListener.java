/*
 * Closes the failure alert raised by PeerListener and moves the pager back one page.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class PeerDialogListener implements DialogInterface.OnClickListener {
	final PeerListener owner;

	PeerDialogListener(PeerListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.page.previousPage();
	}
}
