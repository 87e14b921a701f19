/*
 * Dialog button that closes the dialog and finishes Player1Activity once.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismiss handler that finishes the activity at most once.
 */
class Player1Activity$FinishActivityButtonListener
  implements DialogInterface.OnClickListener
{
  final Player1Activity activity;

  Player1Activity$FinishActivityButtonListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The destroyed flag guards against a second finish and also blocks later callbacks.
    if (!this.activity.destroyed)
    {
      // Set before finish(), so a repeated tap skips this block and onFullScreenChanged in the
      // host returns early.
      this.activity.destroyed = true;
      this.activity.finish();
    }
  }
}
