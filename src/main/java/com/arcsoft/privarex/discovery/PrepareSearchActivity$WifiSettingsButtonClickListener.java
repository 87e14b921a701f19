/*
 * Button handler that opens the system Wi-Fi network picker so the user can change networks. The
 * preparation screen stays open underneath and is not finished.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

class PrepareSearchActivity$WifiSettingsButtonClickListener implements View.OnClickListener {
    final PrepareSearchActivity activity;

    PrepareSearchActivity$WifiSettingsButtonClickListener(PrepareSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the system Wi-Fi picker; the result is seen only through the network-state
        // broadcast.
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        this.activity.startActivity(intent);
    }
}
