/*
 * Serves AdhocSetupView's prebuilt pageViews to the pager. instantiateItem adds the page for a
 * position and returns that same view as its key, destroyItem removes it, and isViewFromObject
 * therefore matches by identity.
 */
package com.arcsoft.privarex.discovery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class SetupPagerAdapter extends PagerAdapter {

	public SetupPagerAdapter(AdhocSetupView setupView) {
		super();
		owner = setupView;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(owner.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return owner.pageViews.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(owner.pageViews.get(position), 0);
		return owner.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	final AdhocSetupView owner;
}
