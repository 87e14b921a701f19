/*
 * Maps info codes to listener calls, logged as buffering start (701), buffering end (702) and
 * rendering start (900): the first two call onPlayChanged with true or false, the third calls
 * onSeekChanged with true, and any other code is only logged. Events from any player are handled
 * the same way, and false is returned for every code.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.Logger;

class InfoListener implements ArcMediaPlayer.OnInfoListener {

	final VideoPlayer owner;

	InfoListener(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onInfo(ArcMediaPlayer player, int what, int extra) {
		if (what == 701) {
			Logger.info("RecordedVideoPlayer", "infoListener: buffering start");

			// 开始缓冲
			for (PlayerListener listener : owner.listeners) {
				listener.onPlayChanged(owner, true);
			}
		} else if (what == 702) {
			Logger.info("RecordedVideoPlayer", "infoListener: buffering end");

			// 缓冲结束
			for (PlayerListener listener : owner.listeners) {
				listener.onPlayChanged(owner, false);
			}
		} else if (what == 900) {
			Logger.info("RecordedVideoPlayer", "infoListener: rendering start");
			for (PlayerListener listener : owner.listeners) {
				listener.onSeekChanged(owner, true);
			}
		} else {
			Logger.info("RecordedVideoPlayer", String.format("infoListener: what=[%s], extra=[%s]", what, extra));
		}

		return false;
	}
}
