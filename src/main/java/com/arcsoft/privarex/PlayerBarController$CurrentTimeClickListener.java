/*
 * Counts taps on the current time label through a ClickCounter built with 5, 5000 and the
 * position-read listener.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.ClickCounter;

class PlayerBarController$CurrentTimeClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$CurrentTimeClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		// Built lazily on the first tap and kept on the controller, so the count carries over
		// between taps.
		if (controller.playerHelper == null)
			controller.playerHelper = new ClickCounter(
					5,
					5000,
					new PlayerBarController$CurrentTimeClickListener$ReadPositionListener(this));
		controller.playerHelper.onClick();
	}
}
