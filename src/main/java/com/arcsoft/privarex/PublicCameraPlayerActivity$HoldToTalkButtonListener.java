/*
 * Pressing shows the release-to-stop prompt in blue and queues the start of talking; releasing
 * shows the hold prompt in gray and stops at once. Both reset the decibel meter to 0.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.widget.TalkButtonListener;

/**
 * Press-and-hold talk callbacks: they update the prompt and decibel view and post handler messages
 * 21 and 22.
 */
class PublicCameraPlayerActivity$HoldToTalkButtonListener implements TalkButtonListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	
	PublicCameraPlayerActivity$HoldToTalkButtonListener(PublicCameraPlayerActivity activity) {
		 this.activity = activity;
	}
	
	@Override
	public void onTalkPressed() {
		
		// Statistics go to Flurry only when the mode says "Flurry"; every other value goes to
		// Umeng.
		if (AppConfig.appMode.getStatisticsType().equals("Flurry")){
			FlurryHelper.logEvent("2-way talk tap start");
		}else{
			UmengHelper.logEvent("2_way_talk_tap_start");
		}
		
		activity.talkPromptText.setText(R.string.audio_talk_release_stop);
		
		activity.talkPromptText.setTextColor(
				activity.getResources().getColor(R.color.clr_bule_1));
		
		// Zeroing the meter on press makes it start empty rather than at the last level shown.
		activity.talkHoldView.setDecibel(0L);
		
		// Clearing both 21 and 22 first leaves a single message queued, so fast press-release
		// sequences cannot interleave.
		activity.uiHandler.removeMessages(21);
		activity.uiHandler.removeMessages(22);
		// Message 21 is delayed 200 ms, while stop sends 22 at once.
		activity.uiHandler.sendEmptyMessageDelayed(21, 200L);
	}

	@Override
	public void onTalkReleased() {
		// Release logs no analytics event; only the press is counted.
		activity.talkPromptText.setText(R.string.audio_talk_hold_talk);
		activity.talkPromptText.setTextColor(activity.getResources().getColor(
				R.color.videoEdit_color_gray));
		
		activity.talkHoldView.setDecibel(0L);
	
		// A release within 200 ms of the press removes 21 before it runs: press at 0 and release
		// at 150 ms, and only 22 reaches the handler.
		activity.uiHandler.removeMessages(21);
		activity.uiHandler.removeMessages(22);
		activity.uiHandler.sendEmptyMessage(22);
	}
 
}
