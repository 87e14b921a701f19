/*
 * Runs when the click counter fires and asks the playback controller for its position; nothing
 * happens if there is no playback controller.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.ClickTriggerListener;

class PlayerBarController$CurrentTimeClickListener$ReadPositionListener implements ClickTriggerListener {
	final PlayerBarController$CurrentTimeClickListener parent;

	PlayerBarController$CurrentTimeClickListener$ReadPositionListener(PlayerBarController$CurrentTimeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onTriggered() {
		if (parent.controller.playbackController != null)
			parent.controller.playbackController.getPlaybackPosition();
	}
}
