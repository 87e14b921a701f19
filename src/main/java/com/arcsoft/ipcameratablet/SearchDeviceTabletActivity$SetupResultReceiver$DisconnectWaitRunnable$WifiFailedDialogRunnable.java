/*
 * Shows the Wi-Fi failure dialog. It reaches the activity two outer links up, through the waiting
 * runnable and its receiver, and it runs on whatever thread it is posted to, here the activity's
 * handler.
 */
package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;

/**
 * Posted to the UI thread when the wait for the network state flag times out, so the failure
 * dialog is shown from the main thread.
 */
class SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable$WifiFailedDialogRunnable implements Runnable {
    final SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable outer;

    SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable$WifiFailedDialogRunnable(SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    	outer.outer.activity.showInfoDialog(outer.outer.activity.getString(R.string.set_wifi_failed));
    }
}
