/*
 * Link handler that opens the system Wi-Fi picker with the same intent action as the button
 * handler. The preparation screen stays open underneath.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

class PrepareSearchActivity$WifiSettingsLinkClickListener implements View.OnClickListener {
    final PrepareSearchActivity activity;

    PrepareSearchActivity$WifiSettingsLinkClickListener(PrepareSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same Wi-Fi picker is used for the SDK type 2 link.
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        this.activity.startActivity(intent);
    }
}
