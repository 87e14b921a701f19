/*
 * Dialog button handler that dismisses the alert, moves the activity on through openNextScreen,
 * and then clears the stored alert reference.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

class OpenNextOnClickListener implements DialogInterface.OnClickListener {

	final SearchDeviceActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.openNextScreen();
		activity.alertDialog = null;
	}

	OpenNextOnClickListener(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
