/*
 * Handles size reports from the current player only: when both dimensions are non-negative and
 * differ from the stored ones, it stores them, lets updateVideoSize re-read the size and adjust
 * the width for the aspect ratio, then calls attach on every PlayerListener.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;

class VideoSizeListener implements ArcMediaPlayer.OnVideoSizeChangedListener {

	final VideoPlayer owner;

	VideoSizeListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onVideoSizeChanged(ArcMediaPlayer mmp, int width, int height) {
		if (mmp == owner.player) {
			Logger.info("RecordedVideoPlayer", "videoSizeListener pre " + owner.videoWidth + " "
					+ owner.videoWidth);
			Logger.error("RecordedVideoPlayer", "videoSizeListener now " + width + " "
					+ height);

			// Zero passes this check; only negative or unchanged sizes are dropped.
			if (width >= 0 && height >= 0 && (owner.videoWidth != width || owner.videoHeight != height)) {
				owner.videoWidth = width;
				owner.videoHeight = height;
				Logger.verbose("RecordedVideoPlayer", "OnVideoSizeChangedListener()<===== ["
						+ width + " x " + height + "]");
				owner.updateVideoSize(mmp);
				if (owner.listeners != null) {
					for (PlayerListener listener : owner.listeners) {
						listener.attach(owner);
					}
				}
				Logger.verbose("RecordedVideoPlayer", "OnVideoSizeChangedListener()=====> ["
						+ width + " x " + height + "]");
			}
		}
	}
}
