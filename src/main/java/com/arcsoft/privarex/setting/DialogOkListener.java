/*
 * The OK button of the error dialog dismisses it and clears faceDialog so onRelease does not
 * dismiss it again, then finishes the page once.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final FaceRecognizePage page;

	DialogOkListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.faceDialog = null;
		page.finishPage();
	}

}
