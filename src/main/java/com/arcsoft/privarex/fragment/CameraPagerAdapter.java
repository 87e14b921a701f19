/*
 * Presents the owner fragment's list of CameraPage objects to a ViewPager. It adds and removes
 * each page's grid view as the pager asks and uses that view as the page's key object.
 */
package com.arcsoft.privarex.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.widget.OutlineContainer;

class CameraPagerAdapter extends PagerAdapter {
	final PublicCameraGridFragment owner;
	CameraPagerAdapter(PublicCameraGridFragment owner) {
		this.owner = owner;
	}

	public int getCount() {
		return owner.pages.size();
	}


	public Object instantiateItem(ViewGroup container, int position) {
		Object item = null;
		// An out-of-range position, or a page with no view, returns null and adds nothing.
		if (position < owner.pages.size()) {
			CameraPage page = owner.pages.get(position);
			View v = page.getView();
			if (v != null) {
				item = v;
				container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}

		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(owner.pages.get(position).getView());
	}

	public boolean isViewFromObject(View view, Object object) {
		boolean res = true;
		// When the pager wraps a page in an OutlineContainer, its first child is the page view to
		// compare with.
		if (view instanceof OutlineContainer) {
			if (((OutlineContainer)view).getChildAt(0) != object) {
				res = false;
			}
		} else if (view != object) {
			res = false;
		}
		return res;
	}

	/**
	 * Besides notifying the pager, each page's grid adapter is re-run so the tile contents update
	 * too.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (CameraPage page : owner.pages) {
			page.refresh();
		}
	}
}
