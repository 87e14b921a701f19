package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Turns off the DVR-expired reminder in GeneralInfo preferences, then dismisses the dialog.
 */
class MainTabletPage$2
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$2(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    PreferenceStore.open(this.page.activity, "GeneralInfo").putBoolean("RemindDvrExpired", false).apply();
    dialog.dismiss();
  }
}
