/*
 * Posted on relay idle: it logs isRecording before clearing it, then enables the talk buttons,
 * undoing the busy runnable's two steps in reverse order.
 */
package com.arcsoft.privarex;

class PlayerBarController$RelayTalkStateListener$IdleEnableTalkRunnable implements Runnable {
	final PlayerBarController$RelayTalkStateListener parent;

	PlayerBarController$RelayTalkStateListener$IdleEnableTalkRunnable(PlayerBarController$RelayTalkStateListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Logger.info(
				"MediaPlayerController",
				"wave FullRelayProxyCallback mProcessAudioTalkEvent " + parent.controller.isRecording);
		parent.controller.isRecording = false;
		parent.controller.updateTalkButtons(true);
	}
}
