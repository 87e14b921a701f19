/*
 * Turns errors from the current player into listener reports and returns true for them, while
 * errors from any other player return false, unhandled. Code 100 reports state 0 with the code and
 * then releases the player through pause, -22 is only logged, and every other code reports state 0
 * with the code and leaves the player in place.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;

class ErrorListener implements ArcMediaPlayer.OnErrorListener {

	final VideoPlayer owner;

	ErrorListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(ArcMediaPlayer player, int what, int extra) {
		if (player != owner.player) {
			return false;
		}
		switch (what) {
			case 100: {
				Logger.error("RecordedVideoPlayer", "MediaPlayer.MEDIA_ERROR_SERVER_DIED");
				owner.state = 0;
				for (PlayerListener listener : owner.listeners) {
					listener.onProgressRange(owner, owner.state, what);
				}
				owner.state = 8;
				owner.pause();
				break;
			}
			case -22:
				Logger.error("RecordedVideoPlayer", "MediaPlayer -22");
				break;
			default:
				Logger.error("RecordedVideoPlayer", "Error: " + what + "," + extra);
				for (PlayerListener listener : owner.listeners) {
					listener.onProgressRange(owner, 0, what);
				}
				break;
		}
		return true;
	}
}
