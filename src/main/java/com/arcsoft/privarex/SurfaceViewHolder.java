/*
 * Holds a SurfaceView and its width and height for a PlayerBarController.
 */
package com.arcsoft.privarex;

import android.view.SurfaceView;

class SurfaceViewHolder {
	final PlayerBarController owner;
	SurfaceView surfaceView;
    int width;
    int height;
    
    SurfaceViewHolder(PlayerBarController owner) {
    	this.owner = owner;
    }
}
