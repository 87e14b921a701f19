/*
 * The setup-later button leaves the flow, finishing the activity without setting a result, guarded
 * so this happens at most once.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class SetupLaterClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	SetupLaterClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (!page.finished) {
			page.finished = true;
			page.activity.finish();
		}
	}

}
