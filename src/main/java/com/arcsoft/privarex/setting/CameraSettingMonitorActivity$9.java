package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class CameraSettingMonitorActivity$9
  implements DialogInterface.OnClickListener
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$9(CameraSettingMonitorActivity paramCameraSettingMonitorActivity)
  {
    this.activity = paramCameraSettingMonitorActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Clearing alertDialog after dismissing lets the activity tell that no dialog is showing.
    paramDialogInterface.dismiss();
    this.activity.alertDialog = null;
  }
}
