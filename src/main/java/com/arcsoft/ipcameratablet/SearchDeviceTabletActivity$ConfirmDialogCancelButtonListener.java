/*
 * Works only on the DialogInterface passed to onClick, so one listener can close whichever dialog
 * it is set on; the which argument is not read.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing more.
 */
class SearchDeviceTabletActivity$ConfirmDialogCancelButtonListener implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$ConfirmDialogCancelButtonListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
