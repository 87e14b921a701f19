package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.WifiSignalInfo;

class SearchDeviceTabletActivity$8
  implements DialogInterface.OnClickListener
{
  final SearchDeviceTabletActivity activity;
  final WifiSignalInfo signalInfo;

  SearchDeviceTabletActivity$8(SearchDeviceTabletActivity paramSearchDeviceTabletActivity, WifiSignalInfo paramWifiSignalInfo)
  {
    activity = paramSearchDeviceTabletActivity;
    signalInfo = paramWifiSignalInfo;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
