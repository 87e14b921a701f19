package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$115 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$115(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.takeSnapshot();
	}
}
