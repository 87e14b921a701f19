/*
 * Dialog button handler; dismiss comes before gotoNextScreen, so the dialog is closed before the
 * activity moves on.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Closes the dialog, then moves on to the next screen.
 */
class SearchDeviceTabletActivity$NextScreenButtonListener implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$NextScreenButtonListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	activity.gotoNextScreen();
    }
}
