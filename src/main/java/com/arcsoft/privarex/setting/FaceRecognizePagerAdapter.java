/*
 * Serves the pre-built views in page.pages to the ViewPager. Each view is also its own key, which
 * is why isViewFromObject compares identity. instantiateItem and destroyItem add and remove the
 * same view by position.
 */
package com.arcsoft.privarex.setting;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FaceRecognizePagerAdapter extends
		android.support.v4.view.PagerAdapter {
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) page.pages.get(position), 0);
		return page.pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) page.pages.get(position));
	}

	@Override
	public int getCount() {
		// The count follows page.pages directly, so changes to that list must be followed by a
		// data-set change notification.
		return page.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public FaceRecognizePagerAdapter(FaceRecognizePage page) {
        super();
        this.page = page;
	}

	final FaceRecognizePage page;
}
