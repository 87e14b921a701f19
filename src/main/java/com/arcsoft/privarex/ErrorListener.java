/*
 * Turns a native player error into listener notifications: after matching the source player, it
 * sets status 0, passes that status and the error code to each listener through onProgressRange,
 * then settles on status 8 and returns true.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class ErrorListener implements ArcMediaPlayer.OnErrorListener {
    final VideoPlayer videoPlayer;

    @Override
    public boolean onError(ArcMediaPlayer arcmediaplayer, int what, int extra) {
        // Errors from a player other than the current one change no status and reach no listener.
        if (arcmediaplayer != videoPlayer.player)
            return false;
        Logger.info("AMMFVideoPlayer", String.format("OnErrorListener, Error: %s, extra: %s", new Object[] {
            Integer.valueOf(what), Integer.valueOf(extra)
        }));
        videoPlayer.playerStatus = 0;
        PlayerListener listener;
        // Only the what code is forwarded; extra is just logged above, and the log line in the
        // body runs once per listener.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgressRange(videoPlayer, videoPlayer.playerStatus, what)) {
            listener = (PlayerListener) iterator.next();
            Logger.info("", "AMMFVideoPlayer: onError Player_Status_Error");
        }

        videoPlayer.playerStatus = 8;
        return true;
    }

    ErrorListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
