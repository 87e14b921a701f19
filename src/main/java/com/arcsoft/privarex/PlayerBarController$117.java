package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$117 implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$117(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		controller.showPtzPanel();
	}
}
