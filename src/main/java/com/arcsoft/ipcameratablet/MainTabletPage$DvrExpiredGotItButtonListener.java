/*
 * Records the acknowledgement as a stored preference, so the reminder stays off on later checks
 * that read this key.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Turns off the DVR-expired reminder in GeneralInfo preferences, then dismisses the dialog.
 */
class MainTabletPage$DvrExpiredGotItButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$DvrExpiredGotItButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // The preference is written before the dismissal, so the flag is stored whether or not the
    // dialog closes cleanly.
    PreferenceStore.open(this.page.activity, "GeneralInfo").putBoolean("RemindDvrExpired", false).apply();
    dialog.dismiss();
  }
}
