package com.arcsoft.privarex;

import java.util.Iterator;

/**
 * Same close handling as CloseCallbackA, kept as a separate callback instance.
 */
class CloseCallbackB implements CloseCallback {
    final VideoPlayer videoPlayer;

    @Override
    public void onClosed() {
        videoPlayer.mediaPlayer = null;
        videoPlayer.opened = false;
        VideoPlayer.status = 1;
        PlayerListener listener;
        // Each listener gets onProgress with status 1, and status is set to 8 only after the loop.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgress(videoPlayer, VideoPlayer.status)) {
            listener = (PlayerListener) iterator.next();
        }

        VideoPlayer.status = 8;
        Logger.info("AMMFVideoPlayer", String.format("Close player end, AMMFVideoPlayer=[%s]", new Object[] {
            videoPlayer
        }));
    }

    CloseCallbackB(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
