/*
 * Click handler that hides the controller's PTZ panel; it pairs with the show-panel listener.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$HidePtzPanelClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$HidePtzPanelClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.hidePtzPanel();
	}
}
