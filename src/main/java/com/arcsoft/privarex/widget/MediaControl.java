/*
 * Alongside the usual play, pause, seek and buffer queries, adds clip selection by index, a
 * fast-play permission check and a playback mode given as a plain int.
 */
package com.arcsoft.privarex.widget;

/**
 * What a {@link PlayerController} drives: playback of one clip out of a list of clips.
 */
public interface MediaControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * Plays the clip at index of the list.
     */
    void playItem(int index);

    int getCurrentIndex();

    boolean isFastPlayingAllowed();

    void setPlaybackMode(int playbackMode);
}
