/*
 * Carries the result of DeviceInfoCallback's expiry check to the UI thread and shows the expiry
 * dialog with the expired flag and end date worked out there.
 */
package com.arcsoft.privarex;

import java.util.Date;

/**
 * Shows the DVR expiry dialog on the UI thread if the activity is still alive.
 */
class Player1Activity$DeviceInfoCallback$DvrExpiryWarningRunnable
  implements Runnable
{
  final Player1Activity$DeviceInfoCallback outer;
  final boolean showWarning;
  final boolean expired;
  final Date endDate;

  Player1Activity$DeviceInfoCallback$DvrExpiryWarningRunnable(Player1Activity$DeviceInfoCallback outer, boolean showWarning, boolean expired, Date endDate)
  {
    this.outer = outer;
    this.showWarning = showWarning;
    this.expired = expired;
    this.endDate = endDate;
  }
  
  @Override
  public void run()
  {
    // DeviceInfoCallback posts this only with showWarning true, but the activity may have started
    // finishing before the run.
    if ((!this.outer.activity.isFinishing()) && (this.showWarning))
    {
      // Setting checkPurchaseOnly makes later device-info callbacks skip the expiry check, so the
      // dialog appears once.
      this.outer.activity.checkPurchaseOnly = true;
      this.outer.activity.showDvrExpiryDialog(this.expired, this.endDate);
    }
  }
}
