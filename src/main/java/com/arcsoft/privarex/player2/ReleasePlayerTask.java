/*
 * Wraps one CameraPlayer so a BackgroundTask can stop, reset and then release it on a worker
 * thread, returning no result.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.utils.BackgroundTask;

class ReleasePlayerTask extends BackgroundTask<Void, Void, Void> {
	private final CameraPlayer player;

	public ReleasePlayerTask(CameraPlayer player) {
		this.player = player;
	}

	// stops and frees the player off the UI thread
	@Override
	protected Void doInBackground(Void... args) {
		CameraPlayer target = player;
		target.stop();
		target.reset();
		target.release();
		return null;
	}
}
