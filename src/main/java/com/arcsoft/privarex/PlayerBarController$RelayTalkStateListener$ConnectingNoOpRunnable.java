/*
 * Posted on relay connecting; it does nothing, so the talk buttons keep whatever state busy or
 * idle left.
 */
package com.arcsoft.privarex;

class PlayerBarController$RelayTalkStateListener$ConnectingNoOpRunnable implements Runnable {
	final PlayerBarController$RelayTalkStateListener parent;

	PlayerBarController$RelayTalkStateListener$ConnectingNoOpRunnable(PlayerBarController$RelayTalkStateListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
	}
}
