/*
 * Installed by CameraSettingMonitorActivity.showProgressDialog on its progress dialog. Returning
 * true from onKey marks the key event as handled, so the dialog takes no action of its own for
 * that event.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that swallows only the initial back press (keycode 4 with no repeat), so
 * that press does not cancel the dialog; other keys pass through.
 */
class CameraSettingMonitorActivity$ProgressBackKeyListener
  implements DialogInterface.OnKeyListener
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$ProgressBackKeyListener(CameraSettingMonitorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Consume the first back key press
    return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
  }
}
