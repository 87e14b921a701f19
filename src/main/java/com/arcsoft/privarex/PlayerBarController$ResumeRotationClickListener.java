/*
 * On a click, pushes the pending flow-saver message 10013 back by a full
 * AppConfig.flowSaverTimeout. Then, only when controller.audioEnabled is true, it clears the
 * orientation helper's island flag and turns the helper on.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerBarController$ResumeRotationClickListener implements
		View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$ResumeRotationClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		if (AppConfig.flowSaverTimeout > 0) {
			controller.uiHandler
					.removeMessages(10013);
			controller.uiHandler
					.sendEmptyMessageDelayed(10013,
							AppConfig.flowSaverTimeout);
		}
		if (controller.audioEnabled) {
			controller.orientationHelper
					.setIsland(false);
			controller.orientationHelper
					.enable();
		}
	}
}
