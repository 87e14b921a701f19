/*
 * Declares what a surface-backed player adds to Playable: a SurfaceHolder with or without a pixel
 * format, viewport and size control, muting, frame dimensions, recording and state queries, and a
 * Bitmap snapshot.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

/**
 * A media player that also renders to a surface, and supports snapshots and recording state.
 */
public interface VideoRenderer extends Playable {
	public void setViewport(int delta,int mWidth,int mHeight,int gravity);
    
	public void setSurface(SurfaceHolder holder);
    
	public void setSurfaceWithFormat(SurfaceHolder holder, int format);
    
	public void setSize(int[] encodeStartTime);
    
	public void setMuted(boolean mute);
    
	public int getWidth();
    
	public int getHeight();

	public boolean isRecording();
        
	public Bitmap snapshot();
	
	public int getState();
}
