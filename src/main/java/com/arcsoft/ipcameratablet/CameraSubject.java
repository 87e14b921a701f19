package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.HashMap;
import java.util.Iterator;

public abstract class CameraSubject
{
  protected boolean changed;
  protected boolean opened;
  public int status = -2;
  private boolean notified;
  private HashMap<SettingFragment, Object> observers = new HashMap();
  private boolean pending;
  
  public abstract CameraInfo getCameraInfo();

  public abstract String getDeviceId();
  
  public abstract String getDeviceName();

  public final void notifyClosed()
  {
    if (!this.notified) {
      Iterator<SettingFragment> localIterator = this.observers.keySet().iterator();
      while (localIterator.hasNext()) {
        SettingFragment localTabletCameraFragment = (SettingFragment)localIterator.next();
        localTabletCameraFragment.onCameraClosed(this);
      }
    }

  }
  
  public final void notifyOpened()
  {
    if (this.opened) {
      Iterator<SettingFragment> localIterator = this.observers.keySet().iterator();
      while (localIterator.hasNext()) {
        SettingFragment localSettingFragment = (SettingFragment)localIterator.next();
        localSettingFragment.onCameraOpened(this);
      }
    }
    
  }
  
  public final void notifyUpdated()
  {
    for (SettingFragment notifyUpdated: observers.keySet())
    {
        notifyUpdated.onCameraUpdated(this);
    }
  }
}
