/*
 * Performs the same close-completion steps as CloseCallbackA: the player reference is cleared,
 * ready is reset, status 1 is broadcast through onProgress and status 8 is left afterward.
 */
package com.arcsoft.privarex;

import java.util.Iterator;

class CloseCallbackB implements CloseCallback {
    final VideoPlayer videoPlayer;

    @Override
    public void onComplete() {
        videoPlayer.player = null;
        videoPlayer.ready = false;
        videoPlayer.playerStatus = 1;
        PlayerListener listener;
        // Each listener is fetched in the body and notified in the update clause, so with no
        // listeners only the status changes and the log remain.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgress(videoPlayer, videoPlayer.playerStatus)) {
            listener = (PlayerListener) iterator.next();
        }

        videoPlayer.playerStatus = 8;
        Logger.info("AMMFVideoPlayer", String.format("Close player end, AMMFVideoPlayer=[%s]", new Object[] {
            videoPlayer
        }));
    }

    CloseCallbackB(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
