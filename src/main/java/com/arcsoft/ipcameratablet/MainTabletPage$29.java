package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then shows the VIP notice.
 */
class MainTabletPage$29
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$29(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.showVipNoProblem();
  }
}
