/*
 * Thumbnail click handler that reads the TimelineEntry stored in the clicked view's tag and
 * selects that record on the controller. Before selecting, it logs two analytics events to Flurry
 * or Umeng according to the app mode's statistics type.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.TimelineEntry;

class PlayerBarController$RecordThumbnailClickListener implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$RecordThumbnailClickListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		// Pending message 26 is removed on every click, even when the tag is null.
		controller.uiHandler
				.removeMessages(26);
		TimelineEntry entry = (TimelineEntry) view
				.getTag();
		if (entry != null) {
			if (AppConfig.appMode
					.getStatisticsType().equals(
							"Flurry")) {
				FlurryHelper
						.logEvent("tap on timeline thumbnail");
				FlurryHelper
						.logEvent("video clips viewed from timeline");
			} else {
				UmengHelper
						.logEvent("tap_on_timeline_thumbnail");
				UmengHelper
						.logEvent("video_clips_viewed_from_timeline");
			}
			controller
					.setSelectedRecord(entry);
		}
		// The bottom bar is hidden even when no entry was found.
		controller.bottomBar3
				.setVisibility(View.GONE);
	}
}
