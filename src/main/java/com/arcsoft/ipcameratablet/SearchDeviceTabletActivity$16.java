package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * In state 1002 the searchStarted flag is set when the network state extra is false; a missing
 * extra counts as true and is ignored.
 */
class SearchDeviceTabletActivity$16 extends BroadcastReceiver {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$16(SearchDeviceTabletActivity paramSearchDeviceTabletActivity) {
    	activity = paramSearchDeviceTabletActivity;
    }

    @Override
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
        boolean bool = paramAnonymousIntent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
        if (!(bool || (activity.currentState != 1002)))
        	activity.searchStarted = true;
    }
}
