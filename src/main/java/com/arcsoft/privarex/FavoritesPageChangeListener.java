/*
 * Tracks the current favorites page and debounces message 1 on the activity's handler. Each time
 * scrolling comes to rest, any pending message 1 is dropped and a new one is posted 100 ms later;
 * selecting a page only drops the pending one.
 */
package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

public class FavoritesPageChangeListener implements ViewPager.OnPageChangeListener {
	final FavoritesActivity activity;

	public FavoritesPageChangeListener(FavoritesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.handler.removeMessages(1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING: {
			break;
		}
		case ViewPager.SCROLL_STATE_IDLE: {
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 100);
			break;
		}
		}
	}
}
