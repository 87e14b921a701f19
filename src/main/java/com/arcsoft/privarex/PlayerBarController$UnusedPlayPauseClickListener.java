/*
 * Forwards every click to controller.togglePlayback, so the controller, not this listener, decides
 * the play state.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$UnusedPlayPauseClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$UnusedPlayPauseClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.togglePlayback();
	}
}
