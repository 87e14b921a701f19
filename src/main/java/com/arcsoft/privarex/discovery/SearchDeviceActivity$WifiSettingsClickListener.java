/*
 * Sends the user to the platform's Wi-Fi network picker through its intent action; it keeps no
 * state and does nothing else.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

/**
 * Opens the system Wi-Fi picker.
 */
class SearchDeviceActivity$WifiSettingsClickListener
  implements View.OnClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$WifiSettingsClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
  }
}
