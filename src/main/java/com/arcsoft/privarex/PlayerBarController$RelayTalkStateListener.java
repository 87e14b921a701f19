/*
 * Relay state listener that, only when the controller reports playback finished, posts the idle,
 * connecting or busy runnable to the UI handler so talk buttons change on that thread. Type events
 * go to a PlayerStateListener created on first use and kept on the controller. Common events are
 * ignored.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.player.RelayStateListener;

class PlayerBarController$RelayTalkStateListener implements
		RelayStateListener {
	final PlayerBarController controller;

	PlayerBarController$RelayTalkStateListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onIdle() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$RelayTalkStateListener$IdleEnableTalkRunnable(this));
	}

	@Override
	public void onConnecting() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$RelayTalkStateListener$ConnectingNoOpRunnable(this));
	}

	@Override
	public void onBusy() {
		if (controller.isPlaybackFinished())
			controller.uiHandler
					.post(new PlayerBarController$RelayTalkStateListener$BusyDisableTalkRunnable(this));
	}

	@Override
	public void onTypeEvent(int eventType, int moveType) {
		// Created once, so later type events reuse the same listener; moveType is not passed on.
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
