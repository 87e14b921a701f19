/*
 * Handles the OK button on the success page: it saves any typed name, and then the listener closes
 * the activity.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	OkClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		StateChangedListener listener = new OkStateListener(this);
		page.registerFace(listener);
	}

}
