/*
 * Background wait started after a successful Wi-Fi account result: it polls the activity's
 * searchStarted flag, which NetworkStateReceiver sets, then either marks the selected network as
 * connected or posts a failure dialog, and always dismisses progress at the end.
 */
package com.arcsoft.privarex.discovery;

import android.os.SystemClock;

import com.arcsoft.privarex.data.WifiSignalInfo;

class WaitWifiDisconnectRunnable implements Runnable {

	final SearchDeviceActivityReceiver receiver;

	public void run() {		
		int count = 0;
		// wait up to 60 seconds for the network state flag to be set
		while(count<600&&!receiver.activity.searchStarted) {
			 SystemClock.sleep(100);
			 // 600 polls of 100 ms each make the 60-second limit.
			 count += 1;
		}
		
		// The flag is checked again because the loop also ends on timeout.
		if (receiver.activity.searchStarted) {
			for (WifiSignalInfo info : receiver.activity.networkInfos) {
				if (info.getBssid().equalsIgnoreCase(
						receiver.activity.selectedSsid)) {
					info.setConnected(receiver.activity.networkInfos.indexOf(info) != receiver.activity.networkInfos
							.size() - 1);
					receiver.activity.handler.sendEmptyMessage(7);
					break;
				}
			}
		} else {
			// The failure dialog is posted to the handler so it is shown on the handler's thread
			// rather than on this worker thread.
			receiver.activity.handler.post(new WifiFailedRunnable(this));
		}
		receiver.activity.dismissProgress();
	}

	WaitWifiDisconnectRunnable(SearchDeviceActivityReceiver receiver) {
		this.receiver = receiver;
	}
}
