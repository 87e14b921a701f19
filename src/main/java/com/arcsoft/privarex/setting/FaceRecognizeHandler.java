/*
 * Runs the page's timed messages on the handler's thread, and does nothing once the page has
 * finished. Message 4 is the timeout that RegisterFaceTask posts two minutes ahead: 1 cancels it,
 * 2 shows an error dialog, and 4 closes the progress dialog and shows a failure alert.
 */
package com.arcsoft.privarex.setting;

import android.os.Handler;
import android.os.Message;

import com.talmera.aws.R;

class FaceRecognizeHandler extends Handler {
	final FaceRecognizePage page;

	FaceRecognizeHandler(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!page.finished) {
			switch (msg.what) {
			case 1:
				page.handler.removeMessages(4);
				break;
			case 2:
				page.showErrorDialog(page.getString(R.string.uh_oh), R.string.msg_18);
				break;
			case 4:
				page.dismissProgress();
				page.showAlert(R.string.dialog_title_darn, R.string.msg_18, false, new DismissOnClickListener(this));
				break;
			default:
				break;
			}
		}
	}
}
