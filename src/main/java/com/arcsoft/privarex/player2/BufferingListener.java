/*
 * Stores each buffering percentage reported by the media player into the owning VideoPlayer, where
 * getBufferPercent returns it.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class BufferingListener implements ArcMediaPlayer.OnBufferingUpdateListener {

	final VideoPlayer owner;

	BufferingListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onBufferingUpdate(ArcMediaPlayer mediaPlayer, int percent) {
		owner.bufferPercent = percent;
	}
}
