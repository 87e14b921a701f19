package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.ArcMediaPlayer$OnPreparedListener;

import java.util.Iterator;

/**
 * Marks the current player prepared, sets status 3 and tells each listener playback is not
 * buffering.
 */
class PreparedListener implements ArcMediaPlayer$OnPreparedListener {
    final VideoPlayer videoPlayer;

    @Override
    public void onPrepared(ArcMediaPlayer arcmediaplayer) {
        if (arcmediaplayer != videoPlayer.mediaPlayer) {
            return;
        }
        Logger.info("AMMFVideoPlayer", "OnPreparedListener");
        videoPlayer.prepared = true;
        VideoPlayer.status = 3;
        PlayerListener listener;
        // For each listener, detach runs first and onPlayChanged(false) second, in the update
        // clause.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, false)) {
            listener = (PlayerListener) iterator.next();
            listener.detach(videoPlayer);
        }

    }

    PreparedListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
