/*
 * Contract for a player: start, seek, prepare a TimelineEntry at an initial position, receive
 * timeline and playback-state changes, and set repeat mode.
 */
package com.arcsoft.privarex.widget;

import com.arcsoft.privarex.data.TimelineEntry;

public interface PlaybackControl {
    void play();
    void seekTo(long position);
    void prepare(TimelineEntry timelineEntry, long initialPosition, boolean resetPosition);

    void onTimelineChanged(Timeline timeline, int reason);
    void setPlayWhenReady(boolean playWhenReady);
    void onPlaybackStateChanged(boolean playWhenReady, long position);

    void setRepeatMode(boolean isPlaybackRepeat);
}
