package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;

class PreparedListener implements ArcMediaPlayer.OnPreparedListener {

	final VideoPlayer owner;

	PreparedListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(ArcMediaPlayer player) {
		// Only callbacks from the owner's current player are handled, so an old instance that is
		// still being released cannot flag the owner as prepared.
		if (player == owner.player) {
			Logger.error("RecordedVideoPlayer", "OnPreparedListener ");
			owner.prepared = true;
			owner.state = 3;
			// The duration is read once preparation has finished, before the listeners are told,
			// so they see the new clip's length.
			owner.duration = owner.player.getDuration();
			for (PlayerListener listener : owner.listeners) {
				listener.detach(owner);
				listener.onPlayChanged(owner, false);
			}
		}
	}
}
