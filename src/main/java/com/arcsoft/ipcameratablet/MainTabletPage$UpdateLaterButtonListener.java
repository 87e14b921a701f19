/*
 * Unlike the update buttons, it starts no firmware update, schedules no refresh and does not touch
 * alertDialog2.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only; it leaves page state untouched.
 */
class MainTabletPage$UpdateLaterButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$UpdateLaterButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
