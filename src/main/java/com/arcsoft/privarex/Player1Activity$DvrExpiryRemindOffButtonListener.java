/*
 * Stores the user's choice to stop DVR expiry reminders, then closes the dialog; the write is
 * queued before the dismissal.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Handler that turns off the DVR expiry reminder and dismisses the dialog.
 */
class Player1Activity$DvrExpiryRemindOffButtonListener
  implements DialogInterface.OnClickListener
{
  final Player1Activity activity;

  Player1Activity$DvrExpiryRemindOffButtonListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Stored under "GeneralInfo"/"RemindDvrExpired"; apply() writes it asynchronously.
    PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").putBoolean("RemindDvrExpired", false).apply();
    // The key holds no camera id.
    dialog.dismiss();
  }
}
