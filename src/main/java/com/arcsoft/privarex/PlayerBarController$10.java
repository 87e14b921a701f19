package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$10 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$10(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		controller.hidePtzPanel();
	}
}
