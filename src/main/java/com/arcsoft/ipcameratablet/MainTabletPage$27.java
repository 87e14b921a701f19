package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only.
 */
class MainTabletPage$27
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$27(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
