package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only; it leaves page state untouched.
 */
class MainTabletPage$10
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$10(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
