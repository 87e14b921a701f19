package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Closes the dialog, then moves on to the next screen.
 */
class SearchDeviceTabletActivity$21 implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$21(SearchDeviceTabletActivity paramSearchDeviceTabletActivity) {
    	activity = paramSearchDeviceTabletActivity;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
    	paramAnonymousDialogInterface.dismiss();
    	activity.gotoNextScreen();
    }
}
