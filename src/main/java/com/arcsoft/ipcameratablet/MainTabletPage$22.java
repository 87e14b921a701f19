package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only.
 */
class MainTabletPage$22
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$22(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
