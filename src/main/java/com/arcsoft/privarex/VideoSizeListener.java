/*
 * Tracks the video dimensions of the current player. Each size report from it is stored in
 * lastVideoSize and triggers attach on each listener, even when a dimension is negative. Only
 * non-negative sizes that differ from the stored videoWidth and videoHeight are copied there and
 * passed on to updateVideoSize. Reports from other players are only logged.
 */
package com.arcsoft.privarex;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

import java.util.Iterator;

class VideoSizeListener implements ArcMediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayer videoPlayer;

    @Override
    public void onVideoSizeChanged(ArcMediaPlayer arcmediaplayer, int width, int height) {
        // This log runs before the player check, so sizes reported by other players also appear.
        Logger.info("", (new StringBuilder()).append("onVideoSizeChanged  width=").append(width).append(", height=").append(height).toString());
        if (arcmediaplayer != videoPlayer.player) {
            return;
        } else {
            // lastVideoSize keeps the raw report, negative values included, whereas videoWidth and
            // videoHeight keep only accepted sizes.
            videoPlayer.lastVideoSize[0] = width;
            videoPlayer.lastVideoSize[1] = height;
            PlayerListener listener;
            for (Iterator iterator = videoPlayer.listeners.iterator(); iterator.hasNext(); listener.attach(videoPlayer)) {
                listener = (PlayerListener) iterator.next();
            }

            Logger.info("AMMFVideoPlayer", String.format("videoSizeListener pre: %sx%s", new Object[] {
                Integer.valueOf(videoPlayer.videoWidth), Integer.valueOf(videoPlayer.videoHeight)
            }));
            // A negative dimension stops here after the listeners were already attached; zero
            // passes this check.
            if (width < 0 || height < 0) {
                return;
            }
            Logger.info("AMMFVideoPlayer", String.format("videoSizeListener now: %sx%s", new Object[] {
                Integer.valueOf(width), Integer.valueOf(height)
            }));
            // Example: stored 1280x720 and a report of 1280x720 return here, so updateVideoSize
            // isn't called again; a report of 1920x1080 updates both fields and continues.
            if (videoPlayer.videoWidth == width && videoPlayer.videoHeight == height) {
                return;
            }
            // Both fields are written before updateVideoSize, so anything reading videoWidth and
            // videoHeight during that call sees the new size.
            videoPlayer.videoWidth = width;
            videoPlayer.videoHeight = height;
            Logger.info("AMMFVideoPlayer", (new StringBuilder()).append("OnVideoSizeChangedListener()<===== [").append(width).append(" x ").append(height).append("]").toString());
            videoPlayer.updateVideoSize(arcmediaplayer);
            Logger.info("AMMFVideoPlayer", (new StringBuilder()).append("OnVideoSizeChangedListener()=====> [").append(width).append(" x ").append(height).append("]").toString());
        }
    }

    VideoSizeListener(VideoPlayer videoplayer) {
        videoPlayer = videoplayer;
    }
}
