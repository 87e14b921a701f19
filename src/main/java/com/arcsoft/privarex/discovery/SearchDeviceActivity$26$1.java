package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Same time zone check as the item-click task, but always aimed at the first found device.
 */
class SearchDeviceActivity$26$1 extends BackgroundTask
{
  final DeviceItem device;
  final SearchDeviceActivity$26 listener;
  
  SearchDeviceActivity$26$1(SearchDeviceActivity$26 param26)
  {
    this.listener = param26;
    // Reads index 0 at construction, so the caller must make sure wifiItems is not empty.
    this.device = ((DeviceItem)param26.activity.wifiItems.get(0));
  }
  
  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchDeviceInfo((Void[]) paramArrayOfObject);
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    reportTimezoneIfMissing((String) paramObject);
  }
  
  protected String fetchDeviceInfo(Void... paramArrayOfVoid)
  {
    return DeviceConfigurator.fetchTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005);
  }
  
  protected void reportTimezoneIfMissing(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
    {
      DeviceConfigurator localDeviceConfigurator = new DeviceConfigurator(this.listener.activity);
      TimeZone localTimeZone = TimeZone.getDefault();
      // Offset milliseconds divided by 1000; for example, 3600000 becomes "offset 3600".
      String str = localTimeZone.getID() + " " + TimeZoneUtils.getDisplayName(localTimeZone) + " offset " + localTimeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
      localDeviceConfigurator.setTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005, str);
    }
  }
}
