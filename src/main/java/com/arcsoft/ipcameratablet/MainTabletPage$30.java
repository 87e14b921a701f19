package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and then opens the VIP area.
 */
class MainTabletPage$30
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$30(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.showVipArea();
  }
}
