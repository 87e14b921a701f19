/*
 * Forwards every click to controller.showPtzPanel; it keeps no state and does not read the clicked
 * view.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$ShowPtzPanelClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$ShowPtzPanelClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.showPtzPanel();
	}
}
