package com.arcsoft.privarex;

import com.arcsoft.privarex.player.RelayStateListener;

class PlayerBarController$108 implements
		RelayStateListener {
	final PlayerBarController controller;

	PlayerBarController$108(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onIdle() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$108$1(this));
	}

	@Override
	public void onConnecting() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$108$2(this));
	}

	@Override
	public void onBusy() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$108$3(this));
	}

	@Override
	public void onTypeEvent(int eventType, int moveType) {
		if (controller.playerStateListener == null)
			controller.playerStateListener = new PlayerStateListener(
					controller);
		controller.playerStateListener
				.setState(eventType);
	}

	@Override
	public void onCommonEvent(String event) {
	}
}
