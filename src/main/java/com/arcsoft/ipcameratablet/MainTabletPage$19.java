package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and clears alertDialog so another one can be shown.
 */
class MainTabletPage$19
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$19(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.alertDialog2 = null;
  }
}
