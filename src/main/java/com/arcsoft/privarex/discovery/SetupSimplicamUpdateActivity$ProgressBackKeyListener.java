/*
 * Key listener set on the update progress dialog so the back key cannot close it while the
 * firmware update runs; the dialog is also made not cancelable.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that keeps the back key from dismissing the dialog.
 */
class SetupSimplicamUpdateActivity$ProgressBackKeyListener
  implements DialogInterface.OnKeyListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$ProgressBackKeyListener(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Both the down and the up of a first back press have repeat count 0, so both are consumed.
   */
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Consume the first press of the back key
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
      return true;
    // Repeats of the back key and all other keys fall through to default dialog handling.
    return false;
  }
}
