/*
 * Leaves RateInAmazon and the rate status untouched, so unlike the accept and decline buttons it
 * records nothing about the prompt.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Dismisses the dialog only.
 */
class MainTabletPage$RateLaterButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$RateLaterButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
