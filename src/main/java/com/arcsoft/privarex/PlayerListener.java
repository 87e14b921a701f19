/*
 * Receives a player's lifecycle and playback updates: attach, detach and release, loading changes
 * during play and seek, the progress range and position, and a numeric state.
 */
package com.arcsoft.privarex;

public interface PlayerListener {
    public void attach(Playable mediaPlayer2);
    public void detach(Playable mediaPlayer2);
    public void onPlayChanged(Playable mediaPlayer2, boolean isLoading);
    public void onProgressRange(Playable mediaPlayer2, int start,
                                int end);
    public void onProgress(Playable mediaPlayer2, int progress);
    public void onSeekChanged(Playable mediaPlayer2, boolean isLoading);
    public void release(Playable mediaPlayer2);
    public void setState(int state);

}
