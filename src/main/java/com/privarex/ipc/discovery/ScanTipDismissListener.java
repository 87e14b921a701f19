/*
 * Dismisses the dialog given at construction on click; the QR fragment attaches it to the scan tip
 * dialog's close button.
 */
package com.privarex.ipc.discovery;

import android.app.AlertDialog;
import android.view.View;

class ScanTipDismissListener implements View.OnClickListener {
	final AddCameraQrcodeFragment owner;
	final AlertDialog dialog;
	
	ScanTipDismissListener(AddCameraQrcodeFragment owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
