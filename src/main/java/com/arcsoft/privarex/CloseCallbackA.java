/*
 * Runs when closing a player finishes: it unlinks the native player from the VideoPlayer, clears
 * readiness, reports status 1 to every registered listener, then leaves the status at 8.
 */
package com.arcsoft.privarex;

import java.util.Iterator;

class CloseCallbackA implements CloseCallback {
    final VideoPlayer videoPlayer;

    CloseCallbackA(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }

    @Override
    public void onComplete() {
        videoPlayer.player = null;
        videoPlayer.ready = false;
        videoPlayer.playerStatus = 1;
        PlayerListener listener;
        // The update clause runs after the body fetches each listener, so every listener is called
        // with status 1 before the status becomes 8.
        for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.onProgress(videoPlayer, videoPlayer.playerStatus)) {
            listener = (PlayerListener) iterator.next();
        }

        videoPlayer.playerStatus = 8;
        Logger.info("AMMFVideoPlayer", String.format("Close player end, AMMFVideoPlayer=[%s]", new Object[] {
            videoPlayer
        }));
    }
}
