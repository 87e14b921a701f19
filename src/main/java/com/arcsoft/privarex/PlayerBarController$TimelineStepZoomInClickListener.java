/*
 * Logs the tap, raises the timeline scale by one fifth of volumeSeekBar's span, then moves the bar
 * to match.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

class PlayerBarController$TimelineStepZoomInClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$TimelineStepZoomInClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		if (AppConfig.appMode
				.getStatisticsType().equals("Flurry"))
			FlurryHelper.logEvent("tap on timeline zoomin");
		else
			UmengHelper
					.logEvent("tap_on_timeline_zoomin");
		// getMax() / 5 is integer division: with max 100, progress 30 and scale 1 to 11, d = (30 +
		// 20) * 10 / 100 + 1 = 6.
		double d = (controller.volumeSeekBar.getProgress() + controller.volumeSeekBar
						.getMax()
						/ 5)
				* (controller.timeline
						.getMaxScaleFactor() - controller.timeline
						.getMinScaleFactor())
				/ controller.volumeSeekBar
						.getMax()
				+ controller.timeline
						.getMinScaleFactor();
		controller.timeline.setScaleFactor(d);
		// The bar is set from the scale the timeline reports, not from d; scale 6 maps back to 50,
		// truncated to an int.
		controller.volumeSeekBar
				.setProgress((int) ((controller.timeline
						.getScaleFactor() - controller.timeline
						.getMinScaleFactor())
						* controller.volumeSeekBar
								.getMax() / (controller.timeline
						.getMaxScaleFactor() - controller.timeline
						.getMinScaleFactor())));
	}
}
