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
	public boolean onError(ArcMediaPlayer arg0, int arg1, int arg2) {
		// Returning false lets errors from a player that is not the owner's current one fall
		// through unhandled.
		if (arg0 != owner.player) {
			return false;
		}
		switch (arg1) {
			case 100: {
				Logger.error("RecordedVideoPlayer", "MediaPlayer.MEDIA_ERROR_SERVER_DIED");
				// Listeners are told with state 0. The owner is then set to state 8 and pause()
				// releases the player.
				owner.state = 0;
				for (PlayerListener listener : owner.listeners) {
					listener.onProgressRange(owner, owner.state, arg1);
				}
				owner.state = 8;
				owner.pause();
				break;
			}
			// Code -22 is only logged. It changes no state and is not passed to listeners.
			case -22:
				Logger.error("RecordedVideoPlayer", "MediaPlayer -22");
				break;
			default:
				Logger.error("RecordedVideoPlayer", "Error: " + arg1 + "," + arg2);
				for (PlayerListener listener : owner.listeners) {
					listener.onProgressRange(owner, 0, arg1);
				}
				break;
		}
		// Every error from the current player is reported as handled.
		return true;
	}
}
