package com.arcsoft.closeli;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.closeli.analytics.FlurryHelper;
import com.arcsoft.closeli.analytics.UmengHelper;

class PlayerBarController$12 implements View.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$12(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(View view) {
		if (AppConfig2.mode
				.getStatisticsType().equals("Flurry"))
			FlurryHelper.logEvent("Timeline manager share");
		else
			UmengHelper
					.logEvent("Timeline_manager_share");
		controller.setPlaybackPlaying(false);
		if (view.isSelected())
			controller.showMaxShareMessage(controller.activity
					.getString(
							R.string.recorded_video_manager_reach_max_share,
							new Object[] { Long.valueOf(controller.timeline
									.getMaxSelectionDurationInMunite()) }));
		else
			controller.clearShareSelection(0);
	}
}
