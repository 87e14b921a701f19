package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that swallows only the initial back press (keycode 4 with no repeat), so
 * that press does not cancel the dialog; other keys pass through.
 */
class CameraSettingMonitorActivity$6
  implements DialogInterface.OnKeyListener
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$6(CameraSettingMonitorActivity paramCameraSettingMonitorActivity)
  {
    this.activity = paramCameraSettingMonitorActivity;
  }

  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Consume the first back key press
    return (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0);
  }
}
