package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.privarex.h5.H5PagerAdapter;
import com.arcsoft.privarex.utils.PreferenceStore;

class PlayerBarController$101 implements ViewPager.OnPageChangeListener {
	final PlayerBarController controller;

	PlayerBarController$101(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {
	}

	@Override
	public void onPageSelected(int paramInt) {
		PreferenceStore localPreferenceStore = PreferenceStore.open(
				controller.activity, "GeneralInfo");
		if (localPreferenceStore.getBoolean("DisplayH5PageTips", true)) {
			localPreferenceStore.putBoolean("DisplayH5PageTips", false)
					.commit();
			controller.dayPager
					.findViewWithTag(H5PagerAdapter.TIPS_TAG).setVisibility(
							View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {
	}
}
