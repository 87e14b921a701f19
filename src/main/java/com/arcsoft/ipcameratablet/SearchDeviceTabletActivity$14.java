package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Retry button: sends message 1 so the handler restarts the search on the UI thread, then closes
 * the dialog.
 */
class SearchDeviceTabletActivity$14 implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$14(SearchDeviceTabletActivity paramSearchDeviceTabletActivity) {
    	activity = paramSearchDeviceTabletActivity;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        Message localMessage = new Message();
        localMessage.what = 1;
        activity.handler.sendMessage(localMessage);
        paramAnonymousDialogInterface.dismiss();
    }
}
