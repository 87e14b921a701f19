package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * OK handler of the load-failure dialog that showLoadFailed builds. It closes the dialog and nulls
 * the activity's alertDialog, which matters because showLoadFailed does nothing while that field
 * is non-null.
 */
class CameraSettingMonitorActivity$LoadFailedOkButtonListener
  implements DialogInterface.OnClickListener
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$LoadFailedOkButtonListener(CameraSettingMonitorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Clearing alertDialog after dismissing lets the activity tell that no dialog is showing.
    dialog.dismiss();
    this.activity.alertDialog = null;
  }
}
