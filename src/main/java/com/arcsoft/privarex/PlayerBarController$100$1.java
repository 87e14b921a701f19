package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.ClickTriggerListener;

class PlayerBarController$100$1 implements ClickTriggerListener {
	final PlayerBarController$100 parent;

	PlayerBarController$100$1(PlayerBarController$100 parent) {
		this.parent = parent;
	}

	@Override
	public void onTriggered() {
		if (parent.controller.playbackController != null)
			parent.controller.playbackController.getPlaybackPosition();
	}
}
