package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$124 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$124(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.togglePlayback();
	}
}
