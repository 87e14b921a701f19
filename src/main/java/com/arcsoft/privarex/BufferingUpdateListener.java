/*
 * Receives buffering-percentage callbacks for one VideoPlayer and drops them; the percent value is
 * neither stored nor passed to any listener.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class BufferingUpdateListener implements ArcMediaPlayer.OnBufferingUpdateListener {
    final VideoPlayer videoPlayer;

    @Override
    public void onBufferingUpdate(ArcMediaPlayer arcmediaplayer, int percent) {
    }

    BufferingUpdateListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
