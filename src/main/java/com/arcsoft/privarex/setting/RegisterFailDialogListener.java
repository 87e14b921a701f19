/*
 * Closes the alert shown when modifyFace fails, and since the callback is not run, the page stays
 * where it is.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class RegisterFailDialogListener implements DialogInterface.OnClickListener {
	final RegisterFaceTask owner;

	RegisterFailDialogListener(RegisterFaceTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
