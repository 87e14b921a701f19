/*
 * Holds the activity and the WifiSignalInfo passed at construction for a dialog button; its
 * onClick body is empty.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.WifiSignalInfo;

class SearchDeviceTabletActivity$ConnectedWifiOkButtonListener
  implements DialogInterface.OnClickListener
{
  final SearchDeviceTabletActivity activity;
  final WifiSignalInfo signalInfo;

  SearchDeviceTabletActivity$ConnectedWifiOkButtonListener(SearchDeviceTabletActivity activity, WifiSignalInfo signalInfo)
  {
    this.activity = activity;
    this.signalInfo = signalInfo;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
