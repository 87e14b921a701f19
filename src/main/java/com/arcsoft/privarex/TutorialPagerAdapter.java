/*
 * Pages through a fixed array of ready-made views. instantiateItem adds the view at that position
 * to the pager and returns the view itself as the page key, so isViewFromObject can compare by
 * identity.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class TutorialPagerAdapter extends PagerAdapter {
	final SplashTutorialActivity activity;
	private View[] pages;

	public TutorialPagerAdapter(SplashTutorialActivity activity, View[] pages) {
		super();
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited default reports POSITION_UNCHANGED, so the pager does not rebuild pages on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pages[position]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
