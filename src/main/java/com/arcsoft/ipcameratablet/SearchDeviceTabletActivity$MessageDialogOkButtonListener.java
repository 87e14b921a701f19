/*
 * OK handler for a dialog; the which argument is ignored, so any button wired to it just closes
 * that dialog.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing more.
 */
class SearchDeviceTabletActivity$MessageDialogOkButtonListener implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$MessageDialogOkButtonListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
