/*
 * Dialog button handler that dismisses the alert and nulls the activity's alertDialog field to
 * match the closed dialog.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

class DismissAlertOnClickListener implements DialogInterface.OnClickListener {

	final SearchDeviceActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.alertDialog = null;
	}

	DismissAlertOnClickListener(SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
