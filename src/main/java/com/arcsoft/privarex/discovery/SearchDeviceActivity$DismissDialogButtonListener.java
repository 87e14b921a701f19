/*
 * Button handler for the Wi-Fi dialog. It dismisses the dialog and clears alertDialog on the
 * activity, the same reset the connect listener performs before its checks.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.WifiSignalInfo;

/**
 * Dismisses the dialog and clears the activity's dialog reference so that a new dialog can be
 * opened later.
 */
class SearchDeviceActivity$DismissDialogButtonListener
  implements DialogInterface.OnClickListener
{
  final SearchDeviceActivity activity;
  final WifiSignalInfo item;

  SearchDeviceActivity$DismissDialogButtonListener(SearchDeviceActivity activity, WifiSignalInfo item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Clearing the field marks that no dialog is showing.
    this.activity.alertDialog = null;
  }
}
