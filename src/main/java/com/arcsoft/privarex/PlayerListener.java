package com.arcsoft.privarex;

/**
 * Receives player attach, detach, progress and seek updates, and player state changes.
 */
public interface PlayerListener {
    public void attach(MediaPlayer2 mediaPlayer2);
    public void detach(MediaPlayer2 mediaPlayer2);
    public void onPlayChanged(MediaPlayer2 mediaPlayer2, boolean isLoading);
    public void onProgressRange(MediaPlayer2 mediaPlayer2, int start,
                                int end);
    public void onProgress(MediaPlayer2 mediaPlayer2, int progress);
    public void onSeekChanged(MediaPlayer2 mediaPlayer2, boolean isLoading);
    public void release(MediaPlayer2 mediaPlayer2);
    public void setState(int state);

}
