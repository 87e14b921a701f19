package com.arcsoft.privarex;

class PlayerBarController$119$1 implements Runnable {
	final PlayerBarController$119 parent;

	PlayerBarController$119$1(PlayerBarController$119 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.updateBiterateSelection(parent.controller.cameraInfo
				.getHdVideo());
	}
}
