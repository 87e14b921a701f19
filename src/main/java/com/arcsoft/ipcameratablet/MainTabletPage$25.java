package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Declines phone binding; clears bindPhoneDialog so the prompt can be built again.
 */
class MainTabletPage$25
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$25(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.bindPhoneDialog = null;
  }
}
