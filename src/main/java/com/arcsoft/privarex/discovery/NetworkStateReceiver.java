/*
 * Receives network state broadcasts and, when the state extra is false (a missing extra counts as
 * true), sets the activity's searchStarted flag, but only while the activity is in stage 1002.
 */
package com.arcsoft.privarex.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkStateReceiver extends BroadcastReceiver {

	final SearchDeviceActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean bDisconnect = intent.getBooleanExtra(
				"com.talmera.aws.NetworkCurrentState", true);
		if (!bDisconnect) {
			if (activity.stage != 1002)
				return;
			// WaitWifiDisconnectRunnable polls this flag to decide whether setting the Wi-Fi
			// account worked.
			activity.searchStarted = true;
		}
	}

	NetworkStateReceiver(SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
