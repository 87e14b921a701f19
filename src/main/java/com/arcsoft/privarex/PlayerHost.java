/*
 * Declares callbacks only and holds no state; an implementer gets every playback request, and the
 * loading indicator, through these six methods.
 */
package com.arcsoft.privarex;

/**
 * The screen that plays a camera, as the player bar asks it to: play live or a part of the
 * timeline, seek, and show what the player is doing.
 */
public interface PlayerHost {
    void onPlayLive();

    /**
     * Plays the recorded range of the camera srcId; tag names the recording kind.
     */
    void onPlayTimeline(String srcId, long[] range, String tag);

    void onSeekTimeline(boolean isPlaying, long time);

    void onShowNoVideo(String message);

    void onShowProgress(String title, String message);

    void onLoadingChanged(boolean active);
}
