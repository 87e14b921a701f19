/*
 * Posted by WaitWifiDisconnectRunnable when its wait times out; it shows the set-Wi-Fi-failed info
 * dialog on the activity, reached through the receiver chain.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;

class WifiFailedRunnable implements Runnable {

	final WaitWifiDisconnectRunnable runnable;

	public void run() {
		runnable.receiver.activity.showInfoDialog(runnable.receiver.activity
				.getString(R.string.set_wifi_failed));
	}

	WifiFailedRunnable(WaitWifiDisconnectRunnable runnable) {
		this.runnable = runnable;
	}
}
