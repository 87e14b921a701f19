/*
 * Proceed on the setup page only advances the pager one page, to step 1.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class ProceedClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	ProceedClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.nextPage();
	}

}
