/*
 * Dialog button that dismisses the dialog and then sends command 30 with the Boolean fixed when
 * the listener was built.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$RestartConfirmButtonListener implements
		DialogInterface.OnClickListener {
	final PlayerBarController controller;
	final boolean enabled;

	PlayerBarController$RestartConfirmButtonListener(PlayerBarController controller,
			boolean enabled) {
		this.controller = controller;
		this.enabled = enabled;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		controller.sendCommand(30, Boolean.valueOf(this.enabled));
	}
}
