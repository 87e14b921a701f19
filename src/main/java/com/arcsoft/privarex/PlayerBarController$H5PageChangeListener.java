/*
 * Page listener for the controller's day pager that hides the H5 tips view the first time any page
 * is selected. The "DisplayH5PageTips" flag in the "GeneralInfo" preferences defaults to true and
 * is written false and committed on that first selection. Later selections, even in later
 * sessions, therefore skip it.
 */
package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.privarex.h5.H5PagerAdapter;
import com.arcsoft.privarex.utils.PreferenceStore;

class PlayerBarController$H5PageChangeListener implements ViewPager.OnPageChangeListener {
	final PlayerBarController controller;

	PlayerBarController$H5PageChangeListener(PlayerBarController controller) {
		this.controller = controller;
	}

	/**
	 * Scroll progress and scroll state are not used.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		PreferenceStore prefs = PreferenceStore.open(
				controller.activity, "GeneralInfo");
		if (prefs.getBoolean("DisplayH5PageTips", true)) {
			prefs.putBoolean("DisplayH5PageTips", false)
					.commit();
			controller.dayPager
					.findViewWithTag(H5PagerAdapter.TIPS_TAG).setVisibility(
							View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
