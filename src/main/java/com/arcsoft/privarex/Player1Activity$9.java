package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismiss-only handler.
 */
class Player1Activity$9
  implements DialogInterface.OnClickListener
{
  final Player1Activity activity;

  Player1Activity$9(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
