package com.arcsoft.privarex.youtube;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener{
	final VideoControllerView controller;

	SeekListener(VideoControllerView videocontrollerview) {
		super();
		controller = videocontrollerview;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean flag) {
		// Only user drags seek. Programmatic setProgress calls from updateProgress are ignored
		// here.
		if (flag) {
			// Maps the bar's 0..1000 back to milliseconds, for example progress 250 of 120000 ms
			// gives 30000.
			long pos = (long) controller.player.getDuration() * progress / 1000L;
			controller.player.seekTo((int) pos);
			if (controller.currentTimeView != null)
				controller.currentTimeView.setText(controller.formatTime((int) pos));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		// One hour keeps the controls up for the whole drag. onStopTrackingTouch restores the
		// normal timeout.
		controller.showFor(3600000);
		controller.userSeeking = true;
		controller.handler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		controller.userSeeking = false;
		controller.updateProgress();
		controller.updatePauseButton();
		controller.show();
		// Restarts the progress loop that onStartTrackingTouch removed.
		controller.handler.sendEmptyMessage(2);
	}

}
