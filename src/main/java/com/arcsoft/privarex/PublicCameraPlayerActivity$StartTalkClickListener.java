/*
 * On a click, restarts the flow-saver countdown and adjusts orientation handling on tablets.
 * Unless the HeMu layout is shown, it then either reports the feature as unsupported or shows the
 * start tip and sends one talk request.
 */
package com.arcsoft.privarex;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.talmera.aws.R;

class PublicCameraPlayerActivity$StartTalkClickListener implements View.OnClickListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	final /* synthetic */ View anchorView;
	
	 PublicCameraPlayerActivity$StartTalkClickListener(PublicCameraPlayerActivity activity, View view) {
		  this.activity = activity;
		  // The view given at construction, not the clicked one, anchors the unsupported-feature
		  // notice.
		  this.anchorView = view;
	}
	
	@Override
	public void onClick(View view) {

		// Clicking counts as activity, so the pending 10013 message is pushed back by
		// flowSaverTimeout.
		if (AppConfig.flowSaverTimeout > 0) {
			activity.uiHandler.removeMessages(10013);
			activity.uiHandler.sendEmptyMessageDelayed(
					10013, AppConfig.flowSaverTimeout);
		}

		// On tablets orientation tracking is made inactive; the sensor listener stays enabled only
		// in ChinaMobile mode.
		if (activity.isTablet) {
			activity.orientationListener.setIsland(false);
			if (AppConfig.appMode != AppMode.ChinaMobile)
				activity.orientationListener.disable();
			else {
				activity.orientationListener.enable();
			}
		}

		// The HeMu layout stops here, after the timer and orientation updates, without starting
		// talk.
		if (activity.isHeMuLayout()) {
			return;
		}

		// A landscape tablet is put back in portrait before talk begins, after orientation
		// tracking was already adjusted above.
		if (activity.isTablet && activity.isLandscape) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (!activity.featureEnabled) {
			activity.showFeatureNotSupported(this.anchorView);
		} else {
			if (activity.tipsText != null) {
				// Removing pending message 31 first keeps an earlier queued 31 from acting on the
				// tip just shown.
				activity.uiHandler.removeMessages(31);
				activity.tipsText.setText(
						activity.getResources().getString(R.string.audio_talk_start));
				activity.tipsText.setVisibility(View.VISIBLE);
			}
			// talkFlag keeps repeated clicks from sending a second talk request while one is
			// active.
			if (!activity.talkFlag) {
				// This listener only sets the flag; until it is cleared, later clicks still show
				// the tip but send nothing.
				activity.talkFlag = true;
				activity.sendTalkRequest(true);
			}
		}
	}
}
