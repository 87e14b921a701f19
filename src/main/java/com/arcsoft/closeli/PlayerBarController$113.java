package com.arcsoft.closeli;

import android.view.View;

class PlayerBarController$113 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$113(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		IPCamApplication.getAnalytics().logEvent(
				"1_Video_Favorite");
		controller.showFavoriteDialog();
	}
}
