package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then opens the VIP area.
 */
class MainTabletPage$30
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$30(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.showVipArea();
  }
}
