/*
 * Checks the first found device's time zone in the background. doInBackground fetches it from the
 * device over port 9005, and onPostExecute writes back a description of the phone's default zone
 * when the reply is null or empty. The device is fixed at construction, so later changes to
 * wifiItems do not change which device gets updated.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Same time zone check as the item-click task, but always aimed at the first found device.
 */
class SearchDeviceActivity$NextButtonClickListener$FirstDeviceTimeZoneTask extends BackgroundTask
{
  final DeviceItem device;
  final SearchDeviceActivity$NextButtonClickListener listener;
  
  SearchDeviceActivity$NextButtonClickListener$FirstDeviceTimeZoneTask(SearchDeviceActivity$NextButtonClickListener listener)
  {
    this.listener = listener;
    // Reads index 0 at construction, so the caller must make sure wifiItems is not empty.
    this.device = listener.activity.wifiItems.get(0);
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    // The params array is only cast and passed along; fetchDeviceInfo never reads it.
    return fetchDeviceInfo((Void[]) params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    reportTimezoneIfMissing((String) result);
  }
  
  protected String fetchDeviceInfo(Void... params)
  {
    return DeviceConfigurator.fetchTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005);
  }
  
  protected void reportTimezoneIfMissing(String currentZone)
  {
    // A null or empty reply both trigger the write; a non-empty zone is left as it is.
    if (TextUtils.isEmpty(currentZone))
    {
      DeviceConfigurator configurator = new DeviceConfigurator(this.listener.activity);
      TimeZone zone = TimeZone.getDefault();
      // Offset milliseconds divided by 1000; for example, 3600000 becomes "offset 3600".
      String description = zone.getID() + " " + TimeZoneUtils.getDisplayName(zone) + " offset " + zone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
      configurator.setTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005, description);
    }
  }
}
