package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$115 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$115(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		controller.takeSnapshot();
	}
}
