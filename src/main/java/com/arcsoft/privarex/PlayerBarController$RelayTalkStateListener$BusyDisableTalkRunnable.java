/*
 * Posted on relay busy: it disables the talk buttons and sets isRecording true, which the idle
 * runnable later logs and clears.
 */
package com.arcsoft.privarex;

class PlayerBarController$RelayTalkStateListener$BusyDisableTalkRunnable implements Runnable {
	final PlayerBarController$RelayTalkStateListener parent;

	PlayerBarController$RelayTalkStateListener$BusyDisableTalkRunnable(PlayerBarController$RelayTalkStateListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.updateTalkButtons(false);
		parent.controller.isRecording = true;
	}
}
