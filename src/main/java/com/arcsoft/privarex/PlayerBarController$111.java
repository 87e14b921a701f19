package com.arcsoft.privarex;

import android.widget.SeekBar;

class PlayerBarController$111 implements
		SeekBar.OnSeekBarChangeListener {
	final PlayerBarController controller;

	PlayerBarController$111(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		controller.timeline
				.setIsScaling(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {
		controller.timeline
				.setIsScaling(true);
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar,
			int paramInt, boolean paramBoolean) {
		double d = paramInt
				* (controller.timeline
						.getMaxScaleFactor() - controller.timeline
						.getMinScaleFactor())
				/ paramSeekBar.getMax()
				+ controller.timeline
						.getMinScaleFactor();
		controller.timeline.setScaleFactor(d);
	}
}
