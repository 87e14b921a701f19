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
class SearchDeviceActivity$5$1
  implements Runnable
{
  final SearchDeviceActivity$5 parent;

  SearchDeviceActivity$5$1(SearchDeviceActivity$5 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    try
    {
      LinkedHashMap<String, DeviceInfo> localLinkedHashMap = PurchaseManager.getDeviceInfoList(true);
      this.parent.activity.dismissProgress();
      if (localLinkedHashMap != null)
      {
        Iterator<DeviceInfo> localIterator = localLinkedHashMap.values().iterator();
        while (localIterator.hasNext())
        {
          DeviceInfo localDeviceInfo = localIterator.next();
          // Matching is a case-insensitive substring test against the first found device only.
          if ((localDeviceInfo != null) && (this.parent.activity.wifiItems != null) && (this.parent.activity.wifiItems.size() > 0) && (localDeviceInfo.sDeviceID.toLowerCase().contains(((DeviceItem)this.parent.activity.wifiItems.get(0)).deviceId.toLowerCase())))
          {
            Intent localIntent = new Intent("com.talmera.aws.AddCamera");
            localIntent.putExtra("com.talmera.aws.src", localDeviceInfo.sDeviceID);
            localIntent.putExtra("com.talmera.aws.Title", localDeviceInfo.sDeviceName);
            localIntent.putExtra("com.talmera.aws.did", localDeviceInfo.sDid);
            localIntent.putExtra("com.talmera.aws.feature", localDeviceInfo.sComment);
            localIntent.putExtra("com.talmera.aws.DvrServiceId", localDeviceInfo.iServiceID);
            localIntent.putExtra("com.talmera.aws.DvrServiceName", localDeviceInfo.sServiceName);
            localIntent.putExtra("com.talmera.aws.DvrStatus", localDeviceInfo.iStatus);
            localIntent.putExtra("com.talmera.aws.ConfigResult", true);
            this.parent.activity.sendBroadcast(localIntent);
            this.parent.activity.openNextScreen();
            EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
            return;
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // This is reached after the search fails to match, the list is null or an exception occurs;
    // the success path returns earlier.
    this.parent.activity.handler.post(new SearchDeviceActivity$5$1$1(this));
  }
}
