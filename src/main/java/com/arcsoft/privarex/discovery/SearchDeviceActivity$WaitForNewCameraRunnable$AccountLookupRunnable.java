/*
 * Runs on its own thread, which the wait runnable starts once it stops waiting, and asks
 * PurchaseManager for the account's device list. On a match it fills an AddCamera broadcast with
 * the device's id, name, did, comment, service and status, sends it, opens the next screen and
 * records Step6. Every other outcome posts NotFoundRunnable to the activity's handler, so the
 * not-found screen work runs there.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Looks up the account's devices; the first one whose id contains the found device's id is
 * broadcast as added.
 */
class SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable
  implements Runnable
{
  /**
   * The wait runnable that started this thread; its activity field gives access to the shared
   * activity state.
   */
  final SearchDeviceActivity$WaitForNewCameraRunnable parent;

  SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable(SearchDeviceActivity$WaitForNewCameraRunnable parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    try
    {
      // getDeviceInfoList(true) runs on this background thread, and progress is dismissed right
      // after it, whatever it returned.
      LinkedHashMap<String, DeviceInfo> devices = PurchaseManager.getDeviceInfoList(true);
      this.parent.activity.dismissProgress();
      if (devices != null)
      {
        Iterator<DeviceInfo> iterator = devices.values().iterator();
        while (iterator.hasNext())
        {
          DeviceInfo info = iterator.next();
          // Matching is a case-insensitive substring test against the first found device only.
          if ((info != null) && (this.parent.activity.wifiItems != null) && (this.parent.activity.wifiItems.size() > 0) && (info.sDeviceID.toLowerCase().contains(this.parent.activity.wifiItems.get(0).deviceId.toLowerCase())))
          {
            // Along with the matched device's fields, the broadcast carries ConfigResult set to
            // true for whatever receives the AddCamera action.
            Intent intent = new Intent("com.talmera.aws.AddCamera");
            intent.putExtra("com.talmera.aws.src", info.sDeviceID);
            intent.putExtra("com.talmera.aws.Title", info.sDeviceName);
            intent.putExtra("com.talmera.aws.did", info.sDid);
            intent.putExtra("com.talmera.aws.feature", info.sComment);
            intent.putExtra("com.talmera.aws.DvrServiceId", info.iServiceID);
            intent.putExtra("com.talmera.aws.DvrServiceName", info.sServiceName);
            intent.putExtra("com.talmera.aws.DvrStatus", info.iStatus);
            intent.putExtra("com.talmera.aws.ConfigResult", true);
            // Only the first matching entry is used; the entries after it are not examined.
            this.parent.activity.sendBroadcast(intent);
            this.parent.activity.openNextScreen();
            EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
            return;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // This is reached after the search fails to match, the list is null or an exception occurs;
    // the success path returns earlier.
    this.parent.activity.handler.post(new SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable$NotFoundRunnable(this));
  }
}
