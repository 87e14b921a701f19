package com.arcsoft.privarex;

class PlayerBarController$108$2 implements Runnable {
	final PlayerBarController$108 parent;

	PlayerBarController$108$2(PlayerBarController$108 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
	}
}
