/*
 * Posted to the UI thread by the camera info listener on result 22; it reselects the bitrate
 * option matching the camera's current HD video value.
 */
package com.arcsoft.privarex;

class PlayerBarController$CameraInfoChangeListener$RefreshBitrateRunnable implements Runnable {
	final PlayerBarController$CameraInfoChangeListener parent;

	PlayerBarController$CameraInfoChangeListener$RefreshBitrateRunnable(PlayerBarController$CameraInfoChangeListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.updateBiterateSelection(parent.controller.cameraInfo
				.getHdVideo());
	}
}
