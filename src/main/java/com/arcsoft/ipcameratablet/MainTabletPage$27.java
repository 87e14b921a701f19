package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only.
 */
class MainTabletPage$27
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$27(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
