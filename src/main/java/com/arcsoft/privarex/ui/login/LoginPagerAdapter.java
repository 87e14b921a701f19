/*
 * Serves the activity's pageViews list to a ViewPager. Each position's view is attached on
 * instantiate and detached on destroy, and the view itself is the page key, so isViewFromObject is
 * an identity check.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class LoginPagerAdapter extends PagerAdapter
{
	final LoginActivity loginActivity;
	
	public LoginPagerAdapter(LoginActivity activity)
	{
		loginActivity = activity;
	}

	@Override
	public int getCount()
	{
		// Read live from the list, so added pages need notifyDataSetChanged before the pager shows
		// them.
		return this.loginActivity.pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
        ((ViewPager) container).addView(this.loginActivity.pageViews.get(position));
        return this.loginActivity.pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView(loginActivity.pageViews.get(position));

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

}
