/*
 * Closes the clicked dialog and sets alertDialog2 to null; unlike the retry button, nothing is
 * reloaded.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and clears alertDialog so another one can be shown.
 */
class MainTabletPage$LoadFailedCancelButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$LoadFailedCancelButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.alertDialog2 = null;
  }
}
