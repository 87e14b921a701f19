/*
 * Handles the accept choice of the phone-binding prompt by closing the prompt and starting the
 * binding screen from the page's activity.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.setting.BindPhoneActivity;

/**
 * Clears bindPhoneDialog before leaving so the dialog is not reused, then opens BindPhoneActivity.
 */
class MainTabletPage$BindPhoneNowButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$BindPhoneNowButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.bindPhoneDialog = null;
    // Launched after the reference is cleared, so the page holds no stale dialog while the new
    // screen is on top.
    this.page.activity.startActivity(new Intent(this.page.activity, BindPhoneActivity.class));
  }
}
