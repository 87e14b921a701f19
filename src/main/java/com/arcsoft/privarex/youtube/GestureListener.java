/*
 * Gesture callbacks for the controller that act only on a single tap, toggling the controller
 * between shown and hidden, while every other gesture is left unconsumed.
 */
package com.arcsoft.privarex.youtube;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener{
	final VideoControllerView controller;

	GestureListener(VideoControllerView controller) {
		super();
		this.controller = controller;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Showing again goes through show(), which also schedules an automatic hide after five
		// seconds.
		if (controller.isShowing()) {
			controller.hide();
		} else {
			controller.show();
		}
		return true;
	}

}
