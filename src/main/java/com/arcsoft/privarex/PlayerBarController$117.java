package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$117 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$117(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.showPtzPanel();
	}
}
