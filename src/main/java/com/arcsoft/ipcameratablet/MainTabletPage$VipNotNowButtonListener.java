/*
 * Closes the dialog before calling showVipNoProblem, so the next notice does not appear on top of
 * this one.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then shows the VIP notice.
 */
class MainTabletPage$VipNotNowButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$VipNotNowButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.showVipNoProblem();
  }
}
