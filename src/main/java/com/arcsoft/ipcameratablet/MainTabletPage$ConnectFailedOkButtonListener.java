/*
 * Closes the clicked dialog and sets the page's alertDialog2 to null so the page stops holding
 * that dialog; the button index is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and clears the page's alertDialog reference.
 */
class MainTabletPage$ConnectFailedOkButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$ConnectFailedOkButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.alertDialog2 = null;
  }
}
