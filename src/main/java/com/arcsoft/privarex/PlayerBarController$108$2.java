package com.arcsoft.privarex;

class PlayerBarController$108$2 implements Runnable {
	final PlayerBarController$108 parent;

	PlayerBarController$108$2(PlayerBarController$108 paramTmp) {
		parent = paramTmp;
	}

	@Override
	public void run() {
	}
}
