/*
 * Cancel handler for the input dialog of the search screen. It is built with the activity and the
 * view whose keyboard must be hidden.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Handler that dismisses the input dialog, hiding the soft keyboard first so that it does not stay
 * open after the dialog closes.
 */
class SearchDeviceActivity$CancelConnectButtonListener
  implements DialogInterface.OnClickListener
{
  final SearchDeviceActivity activity;
  final View inputView;

  SearchDeviceActivity$CancelConnectButtonListener(SearchDeviceActivity activity, View inputView)
  {
    this.activity = activity;
    this.inputView = inputView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The keyboard is hidden through inputView while the dialog is still showing.
    DeviceUtils.hideKeyboard(this.activity, this.inputView);
    dialog.dismiss();
    // Clearing the shared field after dismissing the dialog tells the activity that no dialog is
    // open.
    this.activity.alertDialog = null;
  }
}
