/*
 * Serves the page views held in SetUpActivity.pages to the setup ViewPager, using each view as its
 * own page key.
 */
package com.arcsoft.privarex.discovery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class SetUpPagerAdapter extends PagerAdapter
{
	final SetUpActivity setUp;

	public SetUpPagerAdapter(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(this.setUp.pages.get(position));
	}

	@Override
	public int getCount()
	{
		return this.setUp.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(this.setUp.pages.get(position), 0);
		// The view is added at child index 0. Returning that same view as the key lets
		// isViewFromObject match by identity.
		return this.setUp.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
