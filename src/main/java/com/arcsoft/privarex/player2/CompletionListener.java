/*
 * When the current player finishes and the source was prepared, sets state 3, rewinds the player
 * to position 0 and calls release on every PlayerListener; completions from other players or
 * before preparation are ignored.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;

class CompletionListener implements ArcMediaPlayer.OnCompletionListener {

	final VideoPlayer owner;

	CompletionListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(ArcMediaPlayer player) {
		if (player == owner.player) {
			Logger.error("RecordedVideoPlayer", "OnCompletionListener ");
			if (owner.prepared) {
				owner.state = 3;
				owner.player.seekTo(0);
				for (PlayerListener listener : owner.listeners) {
					listener.release(owner);
				}
			}
		}
	}
}
