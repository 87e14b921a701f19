/*
 * Dialog button handler that dismisses the alert, then clears the activity's alertDialog reference
 * so it no longer points at a closed dialog.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

class CloseAlertOnClickListener implements DialogInterface.OnClickListener {

	final SearchDeviceActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.alertDialog = null;
	}

	CloseAlertOnClickListener(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
