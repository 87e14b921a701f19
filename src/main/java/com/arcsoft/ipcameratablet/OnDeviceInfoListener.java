/*
 * Receives the device info a PollDeviceInfoTask fetched, along with that task.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.esd.DeviceInfo;

public abstract interface OnDeviceInfoListener
{
	  public abstract void onDeviceInfo(PollDeviceInfoTask task, DeviceInfo deviceInfo);
}
