/*
 * Calls controller.takeSnapshot on every click, with no enabled check and no flow-saver restart,
 * unlike the touch-based snapshot listener.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$TakeSnapshotClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$TakeSnapshotClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.takeSnapshot();
	}
}
