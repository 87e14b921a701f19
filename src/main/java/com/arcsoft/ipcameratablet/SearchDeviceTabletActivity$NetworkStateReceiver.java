/*
 * Shares the searchStarted flag with the activity; this receiver only ever sets it to true and
 * never clears it.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * In state 1002 the searchStarted flag is set when the network state extra is false; a missing
 * extra counts as true and is ignored.
 */
class SearchDeviceTabletActivity$NetworkStateReceiver extends BroadcastReceiver {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$NetworkStateReceiver(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
        // This reads as "not connected and state is 1002"; any other combination leaves the flag
        // as it was.
        if (!(connected || (activity.currentState != 1002)))
        	activity.searchStarted = true;
    }
}
