/*
 * Touch listener that closes SetUpActivity when the user drags right on the first setup step,
 * using the activity's pendingIndex field as the down x and retryLimit as the distance to pass.
 */
package com.arcsoft.privarex.discovery;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records the touch-down x and watches moves for a swipe to the right.
 */
class SetUpActivity$SwipeToCloseTouchListener implements View.OnTouchListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$SwipeToCloseTouchListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE; other actions, such as pointer events,
		// match no case.
		case 0:
			// Stores the down x here for the move check below.
			this.setupActivity.pendingIndex = ((int)event.getX());
			break;
		case 1:
			break;
		case 2:
			// swiping right on the first step closes the page
			if ((event.getX() - this.setupActivity.pendingIndex > this.setupActivity.retryLimit) && (this.setupActivity.stepIndex == 0)) {
				// Example: down at x 100 with retryLimit 50; a move to x 160 gives 60 > 50, so on
				// step 0 the page finishes.
				this.setupActivity.activity.finish();
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
