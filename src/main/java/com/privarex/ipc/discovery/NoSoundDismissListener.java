/*
 * Dismisses the dialog given at construction when its view is clicked; the QR fragment attaches it
 * to the no-sound warning's close button.
 */
package com.privarex.ipc.discovery;

import android.app.AlertDialog;
import android.view.View;

class NoSoundDismissListener implements View.OnClickListener {
	final AddCameraQrcodeFragment owner;
	final AlertDialog dialog;
	
	NoSoundDismissListener(AddCameraQrcodeFragment owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
