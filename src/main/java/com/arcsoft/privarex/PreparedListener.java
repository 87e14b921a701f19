/*
 * Marks the current player ready once it is prepared: it sets status 3, then calls detach followed
 * by onPlayChanged false on each listener, and finally starts playback when autoPlay is set.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class PreparedListener implements ArcMediaPlayer.OnPreparedListener {
    final VideoPlayer videoPlayer;

    @Override
    public void onPrepared(ArcMediaPlayer arcmediaplayer) {
        if (arcmediaplayer != videoPlayer.player) {
            return;
        }
        Logger.info("AMMFVideoPlayer", "OnPreparedListener");
        // ready is set before notifying, so listeners called below already see the player as
        // ready, and CompletionListener can release them from now on.
        videoPlayer.ready = true;
        videoPlayer.playerStatus = 3;
        PlayerListener listener;
        // For each listener, detach runs in the loop body and onPlayChanged(false) in the update
        // clause right after it.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, false)) {
            listener = (PlayerListener) iterator.next();
            listener.detach(videoPlayer);
        }
        // A player handed out to play at once starts as soon as it is prepared.
        if (videoPlayer.autoPlay) {
            videoPlayer.start();
        }

    }

    PreparedListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
