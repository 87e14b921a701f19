/*
 * Runs on every touch event (down, each move and up), so one gesture can call hideTalkTips many
 * times; that call must bear repeating.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

class PublicCameraPlayerActivity$HideTalkTipsTouchListener implements View.OnTouchListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	 
	PublicCameraPlayerActivity$HideTalkTipsTouchListener(PublicCameraPlayerActivity activity) {
	    	this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		// Touching hides the talk tips; returning false lets the touch keep going to the view.
		activity.hideTalkTips();
		return false;
	}
}
