package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then shows the VIP notice.
 */
class MainTabletPage$29
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$29(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.showVipNoProblem();
  }
}
