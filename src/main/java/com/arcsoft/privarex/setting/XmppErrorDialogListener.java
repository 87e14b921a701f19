/*
 * Closes the alert raised for a failed 1826 XMPP reply and moves the pager back one page.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class XmppErrorDialogListener implements DialogInterface.OnClickListener {
	final FaceXmppResultListener owner;

	XmppErrorDialogListener(FaceXmppResultListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.page.previousPage();
	}
}
