/*
 * Moves the pager to the page before index once registerFace finishes; previousPage passes 3, so
 * the target is 2.
 */
package com.arcsoft.privarex.setting;

class PageBackStateListener implements StateChangedListener {
	final FaceRecognizePage page;
	final int index;

	PageBackStateListener(FaceRecognizePage page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	public void onToggled(boolean on) {
		page.pager.setCurrentItem(index - 1, true);
	}
}
