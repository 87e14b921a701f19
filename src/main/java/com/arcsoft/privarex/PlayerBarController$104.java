package com.arcsoft.privarex;

import android.content.DialogInterface;

class PlayerBarController$104 implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$104(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
