/*
 * Fetches the time zone of the first found camera on a background thread. When the fetch is done,
 * it sends the tablet's default zone to that camera, but only if the fetch returned nothing. The
 * device is fixed when the task is built, so later changes to the device list do not move the
 * write.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.discovery.DeviceConfigurator;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Same time zone sync as the item click task, but always aimed at the first found device.
 */
class SearchDeviceTabletActivity$NextClickListener$TimeZoneSyncTask extends BackgroundTask {
   final SearchDeviceTabletActivity$NextClickListener owner;
   final DeviceItem device;

    SearchDeviceTabletActivity$NextClickListener$TimeZoneSyncTask(SearchDeviceTabletActivity$NextClickListener owner) {
      super();
        this.owner = owner;
        // Reads devices.get(0) when constructed, so the list must not be empty; the caller checks
        // size() > 0 first.
        this.device = owner.activity.devices.get(0);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return discoverDevice((Void[]) params);
    }

   @Override
   protected void onPostExecute(Object result) {
      sendTimeZone((String) result);
      }

      protected String discoverDevice(Void... params) {
          return DeviceConfigurator.fetchTimeZone(device.getAddress(), device.uid, 9005);
      }

      // Sends the local time zone to the camera when none was read back
      protected void sendTimeZone(String timeZoneInfo) {
          // Both null and an empty string count as "no time zone set".
          if (TextUtils.isEmpty(timeZoneInfo)) {
              DeviceConfigurator deviceConfigurator = new DeviceConfigurator(this.owner.activity);
              TimeZone timeZone = TimeZone.getDefault();
              // Offset in seconds from UTC at the current instant, so daylight saving is included.
              String description = timeZone.getID() + " " + TimeZoneUtils.getDisplayName(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
              // Example: a tablet in a UTC-5 zone outside daylight saving gives -18000000 ms,
              // which is written as offset -18000.
              deviceConfigurator.setTimeZone(this.device.getAddress(), this.device.uid, 9005, description);
          }

      }
}
