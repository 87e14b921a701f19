/*
 * Seek-bar listener that maps the bar's 0 to 1000 scale onto the player's duration, seeks live
 * while the user drags, and suspends the periodic refresh until the drag ends.
 */
package com.arcsoft.privarex.youtube;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener{
	final VideoControllerView controller;

	SeekListener(VideoControllerView controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress is per-mille of duration, and long math avoids overflow; a 600,000 ms
			// duration at progress 250 seeks to 150,000 ms.
			long pos = (long) controller.player.getDuration() * progress / 1000L;
			controller.player.seekTo((int) pos);
			if (controller.currentTimeView != null)
				controller.currentTimeView.setText(controller.formatTime((int) pos));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// An hour-long timeout keeps the controller up for the drag, and dropping message 2 stops
		// refreshes from moving the thumb under the finger.
		controller.showFor(3600000);
		controller.userSeeking = true;
		controller.handler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		controller.userSeeking = false;
		controller.updateProgress();
		controller.updatePauseButton();
		controller.show();
		// Restarts the refresh loop that was stopped when the drag began.
		controller.handler.sendEmptyMessage(2);
	}

}
