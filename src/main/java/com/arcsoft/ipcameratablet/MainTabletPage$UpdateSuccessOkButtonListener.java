/*
 * Acknowledges by closing the dialog; alertDialog2 and all other page state stay as they are, and
 * the button index is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only.
 */
class MainTabletPage$UpdateSuccessOkButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$UpdateSuccessOkButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
