/*
 * Runs as a two-stage task: doInBackground does the camera read, and its string result goes to
 * onPostExecute, which decides whether to write. The write only happens after a read has finished,
 * and it goes to the same DeviceItem given at construction.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.discovery.DeviceConfigurator;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Background task that reads the camera's time zone and writes the tablet's own zone when the
 * camera returns none.
 */
class SearchDeviceTabletActivity$DeviceItemClickListener$TimeZoneSyncTask extends BackgroundTask {
   final SearchDeviceTabletActivity$DeviceItemClickListener owner;
   final DeviceItem device;

    SearchDeviceTabletActivity$DeviceItemClickListener$TimeZoneSyncTask(SearchDeviceTabletActivity$DeviceItemClickListener owner, DeviceItem device) {
      super();
        this.owner = owner;
        this.device = device;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return discoverDevice((Void[]) params);
   }

   @Override
   protected void onPostExecute(Object result) {
      sendTimeZone((String) result);
   }

   protected String discoverDevice(Void ... params) {
      // Runs off the UI thread because it talks to the camera over the network on port 9005.
      return DeviceConfigurator.fetchTimeZone(this.device.getAddress(), this.device.uid, 9005);
   }

   // Sends the local time zone to the camera when none was read back
   protected void sendTimeZone(String timeZoneInfo) {
      // A reply that is not empty is left alone, so a zone already set on the camera is never
      // overwritten.
      if(TextUtils.isEmpty(timeZoneInfo)) {
         DeviceConfigurator deviceConfigurator = new DeviceConfigurator(owner.activity);
         TimeZone timeZone = TimeZone.getDefault();
         // Offset is in seconds, e.g. a zone at UTC+8 gives 28800000 ms / 1000 = 28800.
         String description = timeZone.getID() + " " + TimeZoneUtils.getDisplayName(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
         // Uses the same address, uid and port 9005 as the read, so the write goes to the camera
         // that answered.
         deviceConfigurator.setTimeZone(this.device.getAddress(), this.device.uid, 9005, description);
      }

   }
}
