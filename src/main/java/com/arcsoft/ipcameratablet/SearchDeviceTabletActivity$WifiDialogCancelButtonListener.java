/*
 * Cancel button of the Wi-Fi dialog: it hides the soft keyboard for the dialog's view before
 * dismissing, so the keyboard is not left open over the list.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$WifiDialogCancelButtonListener
  implements DialogInterface.OnClickListener
{
  final SearchDeviceTabletActivity activity;
  final View view;

  SearchDeviceTabletActivity$WifiDialogCancelButtonListener(SearchDeviceTabletActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DeviceUtils.hideKeyboard(activity, view);
        dialog.dismiss();
    }
}
