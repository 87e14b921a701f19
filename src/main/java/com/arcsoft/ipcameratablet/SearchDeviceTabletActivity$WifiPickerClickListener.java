/*
 * Opens the system network picker through an implicit intent; if no activity handles that action,
 * startActivity throws ActivityNotFoundException.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system Wi-Fi picker so the user can change networks.
 */
class SearchDeviceTabletActivity$WifiPickerClickListener implements View.OnClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$WifiPickerClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
   }
}
