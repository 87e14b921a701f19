/*
 * Handles end of playback for one VideoPlayer: callbacks from any other native player are dropped,
 * and once the player is ready, every registered listener gets release with this VideoPlayer.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class CompletionListener implements ArcMediaPlayer.OnCompletionListener {
    final VideoPlayer videoPlayer;

    @Override
    public void onCompletion(ArcMediaPlayer arcmediaplayer) {
        // Close callbacks set player to null, so a completion from a closed or replaced player
        // fails this check and is ignored.
        if (arcmediaplayer != videoPlayer.player) {
            return;
        }
        Logger.info("AMMFVideoPlayer", "OnCompletionListener");
        // ready is set true in PreparedListener, so a completion that arrives before preparation
        // notifies nobody.
        if (videoPlayer.player != null && videoPlayer.ready)
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); ((PlayerListener) iterator.next()).release(videoPlayer))
                ;
    }

    CompletionListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
