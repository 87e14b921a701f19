/*
 * Callbacks for a MyGallery's gestures: touch down and up, scroll and fling motion events, and the
 * positions of the items it selects or taps.
 */
package com.arcsoft.common.widget;

import android.view.MotionEvent;

/**
 * Listener of a MyGallery's touches, scrolling and item selection.
 */
public interface GalleryScrollListener {
	void onTouchDown();

	/**
	 * flinging tells whether the gesture being released has started a fling.
	 */
	void onTouchUp(boolean flinging);

	/**
	 * Takes the same parameters as the GestureDetector callback of the same name.
	 */
	void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	/**
	 * Called once scrolling has stopped with the selected item centred.
	 */
	void onScrollFinished();

	void onItemSelected(int position);

	void onItemTapped(int position);
}
