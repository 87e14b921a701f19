package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only; it leaves page state untouched.
 */
class MainTabletPage$10
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$10(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
