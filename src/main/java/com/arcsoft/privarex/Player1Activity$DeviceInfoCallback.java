/*
 * Handles device info fetched for the player. It stores the info on the activity, queues
 * ApplyDeviceInfoRunnable ahead of other handler messages, and then uses the camera's purchase
 * plan to decide whether an expiry warning is due, posting DvrExpiryWarningRunnable if so. Device
 * time and end time are read from the info as counts of seconds. Free and monthly plans warn from
 * three days before the end; yearly plans also warn on the exact days 30, 14 and 7 before it.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.purchase.DvrPlanCallback;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Device-info callback that posts the preview update and works out whether a DVR expiry warning is
 * due.
 */
class Player1Activity$DeviceInfoCallback
  implements DvrPlanCallback
{
  final Player1Activity activity;
  /**
   * Handed on to ApplyDeviceInfoRunnable as one of its conditions for starting the live stream.
   */
  final boolean autoPlay;

  Player1Activity$DeviceInfoCallback(Player1Activity activity, boolean autoPlay)
  {
    this.activity = activity;
    this.autoPlay = autoPlay;
  }
  
  @Override
  public void onDeviceInfo(DeviceInfo info)
  {
    // Without info there is no preview update and no warning check.
    if (info == null) {
      return;
    }
    this.activity.deviceInfo = info;
    Logger.info("Player1Activity", "post runner to live preview");
    // Posted at the front of the queue so the preview update runs before other pending messages.
    this.activity.handler.postAtFrontOfQueue(new Player1Activity$DeviceInfoCallback$ApplyDeviceInfoRunnable(this, info));
    boolean showWarning = false;
    boolean expired = false;
    // Stays at the current time unless a plan branch reads sEndTime.
    Date endDate = new Date(System.currentTimeMillis());
    // The check is skipped for standby devices, trials, the two excluded providers, or once
    // already done.
    if ((!this.activity.checkPurchaseOnly) && (info.iStandby != 1) && (!this.activity.cameraInfo.isTrial()) && (AppMode.Privarex != AppConfig.appMode) && (AppConfig.appMode != AppMode.ChinaMobile))
    {
      Logger.info("Player1Activity", "Check if should show dvr warning");
      boolean freePlan = false;
      boolean monthlyPlan = false;
      boolean yearlyPlan = false;
      // A null purchase info leaves all three plan flags false, so no warning is computed.
      ServicePurInfo purchaseInfo = PurchaseManager.getPurchaseInfoByServiceId(info.sDid, info.iServiceID);
      if (purchaseInfo != null)
      {
        freePlan = PurchaseHelper.isFreePlan(purchaseInfo);
        monthlyPlan = PurchaseHelper.isMonthlyPlan(purchaseInfo);
        yearlyPlan = PurchaseHelper.isYearlyPlan(purchaseInfo);
      }
      if ((!monthlyPlan) && (!freePlan))
      {
        showWarning = false;
        expired = false;
      }
      else
      {
        Calendar now = Calendar.getInstance();
        // sSysTime and sEndTime are second-based strings; a non-numeric value throws
        // NumberFormatException.
        now.setTime(new Date(1000L * Long.parseLong(info.sSysTime)));
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(1000L * Long.parseLong(info.sEndTime));
        // Compares full instants, so an end one second in the past already counts as expired.
        expired = now.after(endTime);
        endDate = endTime.getTime();
        // Field 5 is DAY_OF_MONTH, and fields 1 and 6 are YEAR and DAY_OF_YEAR: warn from three
        // days before the end onward.
        endTime.add(5, -3);
        // Example: an end on day 20 at 18:00 moves the mark to day 17 at 18:00; at 09:00 on day 17
        // after() is false but the same-day test matches, and any time after 18:00 on day 17
        // passes after().
        if (((now.get(1) == endTime.get(1)) && (now.get(6) == endTime.get(6))) || (now.after(endTime))) {
          showWarning = true;
        } else {
          showWarning = false;
        }
      }
      // Yearly plans overwrite expired and endDate, and can only turn showWarning on, never off.
      if (yearlyPlan)
      {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(1000L * Long.parseLong(info.sSysTime)));
        // remind 30, 14 and 7 days before the end, and every day of the last three days
        if (AppMode.Privarex != AppConfig.appMode)
        {
          Calendar endTime = Calendar.getInstance();
          endTime.setTimeInMillis(1000L * Long.parseLong(info.sEndTime));
          expired = now.after(endTime);
          endDate = endTime.getTime();
          // Unlike the three-day rule, these reminders match only their exact calendar day and
          // stop the next day.
          endTime.add(5, -30);
          if ((now.get(1) == endTime.get(1)) && (now.get(6) == endTime.get(6))) {
            showWarning = true;
          }
          // A fresh calendar is built from sEndTime each time because add() changed endTime in
          // place.
          Calendar twoWeeksBefore = Calendar.getInstance();
          twoWeeksBefore.setTimeInMillis(1000L * Long.parseLong(info.sEndTime));
          twoWeeksBefore.add(5, -14);
          if ((now.get(1) == twoWeeksBefore.get(1)) && (now.get(6) == twoWeeksBefore.get(6))) {
            showWarning = true;
          }
          Calendar oneWeekBefore = Calendar.getInstance();
          oneWeekBefore.setTimeInMillis(1000L * Long.parseLong(info.sEndTime));
          oneWeekBefore.add(5, -7);
          if ((now.get(1) == oneWeekBefore.get(1)) && (now.get(6) == oneWeekBefore.get(6))) {
            showWarning = true;
          }
        }
        Calendar threeDaysBefore = Calendar.getInstance();
        threeDaysBefore.setTimeInMillis(1000L * Long.parseLong(info.sEndTime));
        threeDaysBefore.add(5, -3);
        // Matches the free and monthly rule, so it also covers any time after the end.
        if (((now.get(1) == threeDaysBefore.get(1)) && (now.get(6) == threeDaysBefore.get(6))) || (now.after(threeDaysBefore))) {
          showWarning = true;
        }
      }
    }
    // A warning is posted only if the user has not turned the reminder off for this camera.
    if ((showWarning) && (PurchaseHelper.shouldShowExpiredAlert(this.activity, this.activity.cameraInfo.getSrcId())))
    {
      Logger.info("Player1Activity", "try to show dvr warning");
      // The plan branch that set showWarning also set expired and endDate for the dialog.
      this.activity.handler.post(new Player1Activity$DeviceInfoCallback$DvrExpiryWarningRunnable(this, showWarning, expired, endDate));
    }
    else
    {
      Logger.info("Player1Activity", "Do not need to show dvr warning");
    }
  }
}
