/*
 * Maps slider progress linearly onto the timeline's scale range and marks the timeline as scaling
 * from touch down to touch up.
 */
package com.arcsoft.privarex;

import android.widget.SeekBar;

class PlayerBarController$TimelineZoomSliderListener implements
		SeekBar.OnSeekBarChangeListener {
	final PlayerBarController controller;

	PlayerBarController$TimelineZoomSliderListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		controller.timeline
				.setIsScaling(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		controller.timeline
				.setIsScaling(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		// fromUser is ignored, so a setProgress from code rescales too; progress 25 of 100 with
		// scale 1 to 11 gives 25 * 10 / 100 + 1 = 3.5.
		double d = progress
				* (controller.timeline
						.getMaxScaleFactor() - controller.timeline
						.getMinScaleFactor())
				/ seekBar.getMax()
				+ controller.timeline
						.getMinScaleFactor();
		controller.timeline.setScaleFactor(d);
	}
}
