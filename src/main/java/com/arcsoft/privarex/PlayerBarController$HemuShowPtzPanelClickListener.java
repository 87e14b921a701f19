/*
 * Click handler that opens the controller's PTZ panel on every click, with no check of its current
 * state.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$HemuShowPtzPanelClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$HemuShowPtzPanelClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.showPtzPanel();
	}
}
