/*
 * Maps info codes from the native player onto listener calls: the codes logged as buffering start
 * and end become onPlayChanged true and false, and the code logged as rendering start sets status
 * 5 and sends onSeekChanged true. Any other code is ignored, and false is returned in every case.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class InfoListener implements ArcMediaPlayer.OnInfoListener {
    final VideoPlayer videoPlayer;

    @Override
    public boolean onInfo(ArcMediaPlayer arcmediaplayer, int what, int extra) {
        // No check against videoPlayer.player is made here, so info from any player this listener
        // is registered on is forwarded.
        if (what == 701) {
            Logger.info("AMMFVideoPlayer", "info listener buffering start");
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, true))
                listener = (PlayerListener) iterator.next();

        } else if (what == 702) {
            Logger.info("AMMFVideoPlayer", "info listener buffering end");
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onPlayChanged(videoPlayer, false))
                listener = (PlayerListener) iterator.next();

        } else
        if (what == 900) {
            Logger.info("AMMFVideoPlayer", "OnInfoListener: MEDIA_INFO_RENDERING_START");
            // Status 5 is left in place after the broadcast; this path, unlike the error paths,
            // does not switch to 8 afterward.
            videoPlayer.playerStatus = 5;
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onSeekChanged(videoPlayer, true))
                listener = (PlayerListener) iterator.next();

        }
        return false;
    }

    InfoListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
