/*
 * On click, saves any typed name through registerFace; its listener then moves the pager back to
 * the first page.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class AddNewClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	AddNewClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		StateChangedListener listener = new AddNewStateListener(this);
		page.registerFace(listener);
	}

}
