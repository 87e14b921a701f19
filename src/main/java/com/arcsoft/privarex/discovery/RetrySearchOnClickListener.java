/*
 * Retry button handler: it sends message 1 to the activity handler, where SearchHandler restarts
 * the search, then dismisses the dialog and clears alertDialog.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.os.Message;

class RetrySearchOnClickListener implements DialogInterface.OnClickListener {

	final SearchDeviceActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
		dialog.dismiss();
		activity.alertDialog = null;
	}

	RetrySearchOnClickListener(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
