package com.arcsoft.closeli;

import android.view.MotionEvent;
import android.view.View;

class UserActivityTouchListener implements View.OnTouchListener {
	final MainPhonePage page;
	
	UserActivityTouchListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		AppConfig.idleTimeout = 15000;
		this.page.mainHandler.removeMessages(10013);
		this.page.mainHandler.sendEmptyMessageDelayed(
				10013,
				1800000L);

		return false;
	}
}
