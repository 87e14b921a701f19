/*
 * Dialog show listener that forwards each show event to the supplied ShowCallback by calling
 * onDialogShown.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

class ShowListener implements DialogInterface.OnShowListener {

	final SearchDeviceActivity activity;
	final ShowCallback callback;
	
	ShowListener(SearchDeviceActivity activity, ShowCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		callback.onDialogShown();
	}
}
