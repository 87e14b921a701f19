/*
 * Treats every touch event as flow-saver activity and takes a snapshot on release, but only while
 * controller.lockButton is enabled, whatever view was touched.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

class PlayerBarController$SnapshotTouchListener implements
		View.OnTouchListener {
	final PlayerBarController controller;

	PlayerBarController$SnapshotTouchListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (AppConfig.flowSaverTimeout > 0) {
			controller.uiHandler
					.removeMessages(10013);
			controller.uiHandler
					.sendEmptyMessageDelayed(10013,
							AppConfig.flowSaverTimeout);
		}
		if ((controller.lockButton.isEnabled())
				&& (motionevent.getAction() == MotionEvent.ACTION_UP))
			controller.takeSnapshot();
		// Returning true claims the whole gesture, so the view's own click handling never runs.
		return true;
	}
}
