/*
 * Logs the share tap to Flurry or Umeng and pauses playback. It then either explains the share
 * limit or starts saving the selected range with argument 0, the value SaveRangeCallback answers
 * by sharing the saved clip.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

class PlayerBarController$ShareActionClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$ShareActionClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		if (AppConfig.appMode
				.getStatisticsType().equals("Flurry"))
			FlurryHelper.logEvent("Timeline manager share");
		else
			UmengHelper
					.logEvent("Timeline_manager_share");
		controller.setPlaybackPlaying(false);
		// A selected button means the share limit applies; the dialog shows the timeline's maximum
		// selection length, boxed as a Long for the format string.
		if (view.isSelected())
			controller.showErrorDialog(controller.activity
					.getString(
							R.string.recorded_video_manager_reach_max_share,
							new Object[] { Long.valueOf(controller.timeline
									.getMaxSelectionDurationInMunite()) }));
		else
			controller.saveSelectedRange(0);
	}
}
