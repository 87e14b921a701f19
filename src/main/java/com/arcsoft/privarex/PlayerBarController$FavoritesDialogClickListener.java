/*
 * Click handler that logs "1_Video_Favorite" through the application tracker before asking the
 * controller to show the favorites dialog.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$FavoritesDialogClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$FavoritesDialogClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		IPCamApplication.getTracker().logEvent(
				"1_Video_Favorite");
		controller.showFavoriteDialog();
	}
}
