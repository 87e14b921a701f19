package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.ClickCounter;

class PlayerBarController$100 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$100(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		if (controller.playerHelper == null)
			controller.playerHelper = new ClickCounter(
					5,
					5000,
					new PlayerBarController$100$1(this));
		controller.playerHelper.onClick();
	}
}
