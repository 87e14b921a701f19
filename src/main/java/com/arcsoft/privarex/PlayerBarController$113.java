package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$113 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$113(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		IPCamApplication.getTracker().logEvent(
				"1_Video_Favorite");
		controller.showFavoriteDialog();
	}
}
