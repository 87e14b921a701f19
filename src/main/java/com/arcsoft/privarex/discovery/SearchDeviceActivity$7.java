package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.WifiSignalInfo;

/**
 * Dismisses the dialog and clears the activity's dialog reference so that a new dialog can be
 * opened later.
 */
class SearchDeviceActivity$7
  implements DialogInterface.OnClickListener
{
  final SearchDeviceActivity activity;
  final WifiSignalInfo item;

  SearchDeviceActivity$7(SearchDeviceActivity paramSearchDeviceActivity, WifiSignalInfo paramWifiSignalInfo)
  {
    this.activity = paramSearchDeviceActivity;
    this.item = paramWifiSignalInfo;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Clearing the field marks that no dialog is showing.
    this.activity.alertDialog = null;
  }
}
