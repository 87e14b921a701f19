/*
 * Background wait used after a successful Wi-Fi account result in setup mode 2. It polls the
 * activity's searchStarted flag, which other code sets. Once the flag is set, it marks the
 * selected network entry connected and asks the handler to redraw. If the flag never comes, it
 * posts the failure dialog through the handler. The progress indicator is dismissed in either
 * case.
 */
package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.privarex.data.WifiSignalInfo;

import java.util.Iterator;

class SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable implements Runnable {
    final SearchDeviceTabletActivity$SetupResultReceiver outer;

    SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable(SearchDeviceTabletActivity$SetupResultReceiver outer) {
        this.outer = outer;
    }

    /**
     * Runs on its own thread; it polls in 100 ms steps, 600 times, so the wait ends after about 60
     * seconds at most.
     */
    @Override
    public void run() {
        // wait up to 60 seconds for the network state flag to be set
        for (int i = 0; i < 600 && !outer.activity.searchStarted; i++) {
            SystemClock.sleep(100L);
        }
        if (outer.activity.searchStarted) {
            // Entries are matched by BSSID against selectedWifiName, ignoring case, and only the
            // first match is updated.
            Iterator iterator = outer.activity.wifiList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                	// With no matching entry the progress is dismissed here and the method returns
                	// without a redraw.
                	outer.activity.dismissProgress();
                    return;
                }
                WifiSignalInfo wifiInfo = (WifiSignalInfo) iterator.next();
                if (!wifiInfo.getBssid().equalsIgnoreCase(outer.activity.selectedWifiName))
                    continue;
                boolean connected = false;
                // The last list entry is the blank SSID row appended after the scan, so it is
                // never marked connected; every other matching entry is.
                if (outer.activity.wifiList.indexOf(wifiInfo) != outer.activity.wifiList
                        .size() - 1)
                    connected = true;
                wifiInfo.setConnected(connected);
                // Message 7 makes the handler call notifyDataSetChanged on the UI thread, since
                // this runs off the main thread.
                outer.activity.handler.sendEmptyMessage(7);
                break;
            }
        } else {
            // Passing this runnable gives the dialog runnable its path back to the activity.
            outer.activity.handler.post(new SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable$WifiFailedDialogRunnable(this));
        }
        // Reached after the break or after posting the failure dialog, so the progress is
        // dismissed on every path.
        outer.activity.dismissProgress();
    }
}
