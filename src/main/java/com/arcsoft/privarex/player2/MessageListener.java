/*
 * Logs the info and level values of every message callback without acting on them, and returns
 * true for each, marking the message as handled.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.Logger;

class MessageListener implements ArcMediaPlayer.onMessageListener {

	final VideoPlayer owner;

	MessageListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMessage(ArcMediaPlayer player, int info, int level) {
		Logger.info("RecordedVideoPlayer", String.format("messageListener: info=[%s], level=[%s]", info, level));
		return true;
	}
}
