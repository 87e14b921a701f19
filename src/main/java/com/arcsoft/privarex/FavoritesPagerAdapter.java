/*
 * Pages the activity's recorded-video pages. Each page builds its view on first instantiation from
 * the activity's camera source, cloud flag, camera id and handler, and afterwards only takes the
 * current camera id. Every instantiation then refreshes the page for its mode, adds its view to
 * the pager and returns that view as the key that isViewFromObject compares by identity.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.ui.RecordedVideosPage;

import java.util.List;

public class FavoritesPagerAdapter  extends PagerAdapter implements com.arcsoft.privarex.viewpagerindicator.IconPagerAdapter {
	
	final FavoritesActivity activity;
	public List<RecordedVideosPage> pages;

	public FavoritesPagerAdapter(FavoritesActivity activity,List pages) {
		super();
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pages.get(position).getPageView());
	}

	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public Object instantiateItem(View view, int position) {
		if (pages.get(position).getPageView() == null) {
			pages.get(position).createPage(activity.cameraSrc, activity.isCloud,
					activity.macId, true, activity.handler);
			pages.get(position).getPageView().setTag(position);
		} else {
			pages.get(position).setCameraId(activity.macId);
		}

		// Refreshes using the mode of the page being instantiated.
		pages.get(position).refreshItem(
				activity.getModeForPage(position));

		((ViewPager) view).addView(pages.get(position).getPageView());
		return pages.get(position).getPageView();
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles exist only when schedule or manual recording is enabled: page 0 is all recordings
		// and page 1 is events. Page 2 is schedule when that is enabled and manual otherwise;
		// inside this branch one of the two always returns, so case 2 never falls into case 3.
		if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
			switch (position) {
			case 0:
				return activity.getString(R.string.record_all);
			case 1:
				return activity.getString(R.string.record_events);
			case 2:
				if (AppConfig.scheduleEnabled) {
					return activity.getString(R.string.record_schedule);
				} else if (AppConfig.manualEnabled) {
					return activity.getString(R.string.record_manual);
				}
			case 3:
				return activity.getString(R.string.record_manual);
			default:
				return super.getPageTitle(position);
			}
		}

		return "";
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so each
		// one is destroyed and then instantiated and refreshed again.
		return POSITION_NONE;
	}
	
	/**
	 * Closes each page in the activity's list that has already built a view; pages without a view
	 * are skipped.
	 */
	public void refreshPages() {
		for (RecordedVideosPage page : activity.pages) {
			if (page.getPageView() != null) {
				page.close();
			}
		}
	}

	
	@Override
	public int getIconResId(int position) {
		// Page 0 and pages past 3 get no icon (0); page 2 picks its icon the same way it picks its
		// title.
		if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
			switch (position) {			
			case 1:
				return R.drawable.d;
			case 2:
				if (AppConfig.scheduleEnabled) {
					return R.drawable.r;
				} else if (AppConfig.manualEnabled) {
					return R.drawable.manual;
				}
			case 3:
				return R.drawable.manual;
			default:
				return 0;
			}
		}

		return 0;
	}
	
	

}
