/*
 * Updates a photo viewer's date title and its position counter each time the pager selects a page,
 * and ignores scrolling callbacks. It reads the activity's photoDates and photoUrls lists
 * directly, so both must be indexed like the pager's pages.
 */
package com.arcsoft.privarex.ui;

import android.support.v4.view.ViewPager;

import com.arcsoft.privarex.Logger;

public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ShowHongtuPhotoActivity activity;
		
	public PhotoPageChangeListener(ShowHongtuPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		;
	}

	@Override
	public void onPageSelected(int position) {
		Logger.debug(ShowHongtuPhotoActivity.TAG, "position is " + position);
		this.activity.backTextView.setText(this.activity.photoDates.get(position));
		// Position is zero-based, so selecting the third of ten photos shows 3/10.
		String indexText = (position + 1) + "/" + this.activity.photoUrls.size();
		this.activity.indexTextView.setText(indexText);
	}
	
}
