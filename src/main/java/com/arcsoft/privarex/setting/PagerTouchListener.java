/*
 * Watches raw touches on the pager so that a rightward swipe on the first page closes the
 * activity.
 */
package com.arcsoft.privarex.setting;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
	final FaceRecognizePage page;

	PagerTouchListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start x of the gesture, which each move is measured against. Example: a down at 50
			// and a move to 300 give 250, above the 200 threshold, so the first page closes.
			page.touchStartX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if ((event.getX() - page.touchStartX) > page.swipeThreshold)
				if (page.pageIndex == 0)
					page.activity.finish();
			break;
		}
		// Returning false leaves the event for the pager, so normal paging still works.
		return false;
	}

}
