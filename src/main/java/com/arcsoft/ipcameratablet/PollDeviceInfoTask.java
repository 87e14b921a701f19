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
  protected Object doInBackground(Object[] paramVarArgs)
  {
      return fetchDeviceInfo((Void[]) paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(Object paramVoid)
  {
      onResult((DeviceInfo) paramVoid);
  }
  
  public PollDeviceInfoTask(String paramString, OnDeviceInfoListener paramOnDeviceInfoListener)
  {
    this.deviceId = paramString;
    this.listener = paramOnDeviceInfoListener;
  }
  
  // Retries every 500 ms until the device info is available or the task is cancelled
  protected DeviceInfo fetchDeviceInfo(Void... paramVarArgs)
  {
    DeviceInfo DeviceInfo;
    DeviceInfo = null;
    do
      {
        com.arcsoft.esd.DeviceInfo localDeviceInfo = PurchaseManager.getDeviceInfoByDid(deviceId, true);
        if(isCancelled()) {
          return DeviceInfo;
        }
        if(localDeviceInfo == null) {
          SystemClock.sleep(500L);
        }
        if(isCancelled()) {
          return DeviceInfo;
        }
        DeviceInfo = localDeviceInfo;
      }
      while(DeviceInfo == null);

      return DeviceInfo;
   }
  
  protected void onResult(DeviceInfo paramDeviceInfo)
  {
    if(this.listener != null) {
      this.listener.onDeviceInfo(this, paramDeviceInfo);
    }
  }
}
