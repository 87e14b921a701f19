/*
 * Cancel button of the DVR expiry dialog: it only closes the dialog and leaves the reminder
 * preference as it was.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismiss-only handler.
 */
class Player1Activity$DvrExpiryCancelButtonListener
  implements DialogInterface.OnClickListener
{
  final Player1Activity activity;

  Player1Activity$DvrExpiryCancelButtonListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
