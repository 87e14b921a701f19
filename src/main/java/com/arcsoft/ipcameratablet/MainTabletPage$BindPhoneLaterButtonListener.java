/*
 * Handles the negative choice of the phone-binding prompt. The dialog closes and the page's
 * reference to it is dropped, and no binding screen is opened.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Declines phone binding; clears bindPhoneDialog so the prompt can be built again.
 */
class MainTabletPage$BindPhoneLaterButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$BindPhoneLaterButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.bindPhoneDialog = null;
  }
}
