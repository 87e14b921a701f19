package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;

/**
 * Posted to the UI thread when the wait for the network state flag times out, so the failure
 * dialog is shown from the main thread.
 */
class SearchDeviceTabletActivity$1$1$1 implements Runnable {
    final SearchDeviceTabletActivity$1$1 outer;

    SearchDeviceTabletActivity$1$1$1(SearchDeviceTabletActivity$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    	outer.outer.activity.showInfoDialog(outer.outer.activity.getString(R.string.set_wifi_failed));
    }
}
