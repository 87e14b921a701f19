/*
 * Opens the Wi-Fi dialog for the tapped network, but only while the activity is in state 1002; in
 * any other state a tap does nothing.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.data.WifiSignalInfo;

/**
 * Wi-Fi list click handler for state 1002. List positions are 1-based, so position N maps to
 * wifiList entry N-1.
 */
class SearchDeviceTabletActivity$WifiItemClickListener implements AdapterView.OnItemClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$WifiItemClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch(activity.currentState) {
      case 1002:
         // Position 0 is excluded, which keeps position - 1 from going negative.
         if(position <= activity.wifiList.size() && position >= 1) {
            WifiSignalInfo wifiInfo = activity.wifiList.get(position - 1);
            if(wifiInfo != null) {
               // The last entry is entered by hand, so it starts without an SSID
               if(position == activity.wifiList.size()) {
                  // This writes into the shared list entry itself, so the change stays in wifiList
                  // after the dialog closes.
                  wifiInfo.ssid = "";
               }

                activity.showWifiDialog(wifiInfo);
            }
         }
      default:
      }
   }
}
