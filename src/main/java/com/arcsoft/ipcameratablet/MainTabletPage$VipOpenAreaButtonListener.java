/*
 * Closes the dialog first and then calls the page's showVipArea, so the area is not opened
 * underneath the dialog.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then opens the VIP area.
 */
class MainTabletPage$VipOpenAreaButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$VipOpenAreaButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.showVipArea();
  }
}
