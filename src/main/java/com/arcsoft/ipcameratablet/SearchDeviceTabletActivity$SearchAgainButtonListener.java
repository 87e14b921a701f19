/*
 * Queues message 1 on the activity handler by building a Message with what set to 1, which has the
 * same effect as the sendEmptyMessage(1) calls in the refresh listeners.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Retry button: sends message 1 so the handler restarts the search on the UI thread, then closes
 * the dialog.
 */
class SearchDeviceTabletActivity$SearchAgainButtonListener implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$SearchAgainButtonListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
        dialog.dismiss();
    }
}
