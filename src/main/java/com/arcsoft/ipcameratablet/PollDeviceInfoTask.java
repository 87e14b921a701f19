/*
 * Runs in the background and keeps asking PurchaseManager for a device's info until it gets a
 * non-null result or the task is cancelled. doInBackground runs the polling loop. onPostExecute
 * passes the loop's return value through onResult to the listener.
 */
package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.DeviceInfo;

public class PollDeviceInfoTask extends BackgroundTask
{
  private final String deviceId;
  private final OnDeviceInfoListener listener;

  @Override
  protected Object doInBackground(Object[] params)
  {
      return fetchDeviceInfo((Void[]) params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
      onResult((DeviceInfo) result);
  }
  
  public PollDeviceInfoTask(String deviceId, OnDeviceInfoListener listener)
  {
    this.deviceId = deviceId;
    this.listener = listener;
  }
  
  // Retries every 500 ms until the device info is available or the task is cancelled
  protected DeviceInfo fetchDeviceInfo(Void... params)
  {
    DeviceInfo deviceInfo;
    deviceInfo = null;
    do
      {
        com.arcsoft.esd.DeviceInfo fetched = PurchaseManager.getDeviceInfoByDid(deviceId, true);
        // Cancellation is checked both after the fetch and after the sleep. Either way the method
        // returns null, because deviceInfo stays null for as long as the loop runs.
        if(isCancelled()) {
          return deviceInfo;
        }
        if(fetched == null) {
          // A miss waits 500 ms before the next try, so the loop doesn't hammer the lookup.
          SystemClock.sleep(500L);
        }
        if(isCancelled()) {
          return deviceInfo;
        }
        deviceInfo = fetched;
      }
      while(deviceInfo == null);

      return deviceInfo;
   }
  
  protected void onResult(DeviceInfo deviceInfo)
  {
    // With a null listener the result is dropped.
    if(this.listener != null) {
      this.listener.onDeviceInfo(this, deviceInfo);
    }
  }
}
