package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

/**
 * Treats any touch as user activity and restarts the page's idle timer.
 */
class UserActivityTouchListener implements View.OnTouchListener {
	final MainPhonePage page;
	
	UserActivityTouchListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Sets a refresh interval of 15000 ms, that is 15 seconds.
		AppConfig.refreshInterval = 15000;
		// Removing the pending message before reposting means each touch pushes the delayed
		// message back to 1,800,000 ms, that is 30 minutes.
		this.page.mainHandler.removeMessages(10013);
		this.page.mainHandler.sendEmptyMessageDelayed(
				10013,
				1800000L);

		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}
