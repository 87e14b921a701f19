/*
 * Only dismisses the dialog; nothing is opened or recorded, and the button index argument is not
 * read.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$UpgradeCancelButtonListener implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$UpgradeCancelButtonListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
