/*
 * Listens for the app's network-state broadcast while the preparation screen is registered for it.
 * When a broadcast reports the state as not connected, it asks the activity to start its device
 * search.
 */
package com.arcsoft.privarex.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PrepareSearchActivity$NetworkStateReceiver extends BroadcastReceiver {
    final PrepareSearchActivity activity;

    PrepareSearchActivity$NetworkStateReceiver(PrepareSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as connected, so only an explicit false starts the search.
        boolean currentState = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
        if(!currentState) {
            // Every false broadcast calls startDeviceSearch again; this receiver keeps no record
            // of whether a search is already running.
            this.activity.startDeviceSearch();
        }

    }
}
