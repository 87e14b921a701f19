/*
 * Reacts to camera info results for the player bar. Result 22 refreshes the bitrate selection on
 * the UI thread when auto refresh is on. Result 19 picks the menu arrow icon with the same
 * precedence as the toolbar listener: add mode, then upgrade (update or setting icon), then the
 * plain more icon.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;

class PlayerBarController$CameraInfoChangeListener implements
		CameraInfoListener {
	final PlayerBarController controller;

	PlayerBarController$CameraInfoChangeListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onCameraResult(CameraInfo camera, int result,
			Object data) {
		// Checked first so a late result does not touch views of a released controller.
		if (controller.isReleased)
			return;
		if (result == 22) {
			if (AppConfig.autoRefresh)
				controller.activity
						.runOnUiThread(new PlayerBarController$CameraInfoChangeListener$RefreshBitrateRunnable(
								this));
		} else if (result == 19)
			if (AppConfig.addModeEnabled)
				controller.arrowImage
						.setImageResource(R.drawable.nav_add_n);
			else if (AppConfig.upgradeEnabled)
				if (controller.cameraInfo
						.canUpdateNow())
					controller.arrowImage
							.setImageResource(R.drawable.btn_menu_setting_update);
				else
					controller.arrowImage
							.setImageResource(R.drawable.btn_menu_setting);
			else
				controller.arrowImage
						.setImageResource(R.drawable.btn_menu_more);
	}
}
