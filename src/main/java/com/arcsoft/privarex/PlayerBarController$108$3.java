package com.arcsoft.privarex;

class PlayerBarController$108$3 implements Runnable {
	final PlayerBarController$108 parent;

	PlayerBarController$108$3(PlayerBarController$108 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.updateTalkButtons(false);
		parent.controller.isRecording = true;
	}
}
