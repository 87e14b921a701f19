/*
 * Contract for a player that is opened by URI and then driven by start, pause, stop, speed and
 * seek calls; open and seekTo report their outcome as a boolean.
 */
package com.arcsoft.privarex;

/**
 * Basic playback control; seeking takes an array of times along with a thumbnail URL.
 */
public interface Playable {
	public boolean open(String uri);
    
	public void start();
    
	public void pause();
    
	public void stop();
    
	public float getSpeed();
    
	public void setSpeed(float speed);

	public boolean seekTo(long[] msec,String previousThumbnailUrl);
    
	public long getPosition();
    
	public long getDuration();
    
	public boolean isPlaying();
}
