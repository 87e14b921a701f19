package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$103 implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$103(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
