/*
 * Sets the voice toggle from the stored LivePreviewMute flag and picks the button image to match;
 * the click never writes the flag back.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;

class PlayerBarController$VolumeButtonClickListener implements View.OnClickListener {
	final PlayerBarController controller;
	final PreferenceStore prefs;

	PlayerBarController$VolumeButtonClickListener(PlayerBarController controller, PreferenceStore prefs) {
		this.controller = controller;
		this.prefs = prefs;
	}

	@Override
	public void onClick(View view) {
		// The toggle comes from the preference rather than from its own state, so repeated clicks
		// with an unchanged flag give the same result; an unset flag checks it.
		boolean mute = prefs
				.getBoolean("LivePreviewMute", false);
		controller.voiceToggle.setChecked(!mute);
		if (controller.voiceToggle.isChecked()) {
			controller.volumeButton
					.setImageResource(R.drawable.hemu_mute_style);
			if (controller.isStreamStopped())
				IPCamApplication.getTracker().logEvent(
						"1_Video_MuteLive");
			else
				IPCamApplication.getTracker().logEvent(
						"1_Video_MuteTimeline");
		} else {
			controller.volumeButton
					.setImageResource(R.drawable.hemu_volume_style);
		}
	}
}
