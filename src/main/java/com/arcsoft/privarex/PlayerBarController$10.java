package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$10 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$10(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.hidePtzPanel();
	}
}
