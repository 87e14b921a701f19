/*
 * Dialog button that only dismisses the dialog, so cancelling sends no command and leaves the
 * camera setting as it was.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$RestartCancelButtonListener implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$RestartCancelButtonListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
