/*
 * Forwards each click on the play/pause button to its PlayerBarController, which toggles playback.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$PlayPauseClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$PlayPauseClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.togglePlayback();
	}
}
