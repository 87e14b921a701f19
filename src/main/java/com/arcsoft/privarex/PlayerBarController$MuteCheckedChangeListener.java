/*
 * Mute switch listener that sets the renderer speed to 0 or 1, swaps the volume icon and saves the
 * choice as "LivePreviewMute". Every change restarts the flow saver countdown. With a timeout
 * above zero, a pending 10013 is removed and reposted after the timeout, so the handler freezes
 * playback only after that long without a toggle.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;

class PlayerBarController$MuteCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	final PlayerBarController controller;
	final PreferenceStore prefs;

	PlayerBarController$MuteCheckedChangeListener(PlayerBarController controller,
			PreferenceStore prefs) {
		this.controller = controller;
		this.prefs = prefs;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton,
			boolean muted) {
		VideoRenderer video = controller.playbackController
				.getRenderer();
		if (AppConfig.flowSaverTimeout > 0) {
			controller.uiHandler
					.removeMessages(10013);
			controller.uiHandler
					.sendEmptyMessageDelayed(10013,
							AppConfig.flowSaverTimeout);
		}
		if (muted) {
			// The renderer may be null; the icon and preference still update.
			if (video != null)
				video.setSpeed(0.0F);
			controller.volumeImage
					.setImageResource(R.drawable.hemu_mute_style);
			prefs.putBoolean(
					"LivePreviewMute", true).commit();
		} else {
			prefs.putBoolean(
					"LivePreviewMute", false)
					.commit();
			if (video != null)
				video.setSpeed(1.0F);
			controller.volumeImage
					.setImageResource(R.drawable.hemu_volume_style);
		}
	}
}
