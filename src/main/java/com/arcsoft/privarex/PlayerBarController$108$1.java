package com.arcsoft.privarex;

class PlayerBarController$108$1 implements Runnable {
	final PlayerBarController$108 parent;

	PlayerBarController$108$1(PlayerBarController$108 parent) {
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
