/*
 * Abstract camera model: subclasses supply the camera info, id and name, and this class sends
 * open, close and update events to the SettingFragment observers it keeps as the keys of a map.
 */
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
    // Closed events are skipped while notified is true.
    if (!this.notified) {
      Iterator<SettingFragment> iterator = this.observers.keySet().iterator();
      while (iterator.hasNext()) {
        SettingFragment observer = iterator.next();
        observer.onCameraClosed(this);
      }
    }

  }
  
  public final void notifyOpened()
  {
    // Opened events go out only while opened is true, so a subclass must set that flag before it
    // calls notifyOpened.
    if (this.opened) {
      Iterator<SettingFragment> iterator = this.observers.keySet().iterator();
      while (iterator.hasNext()) {
        SettingFragment observer = iterator.next();
        observer.onCameraOpened(this);
      }
    }
    
  }
  
  public final void notifyUpdated()
  {
    // Updates go to every observer with no flag check.
    for (SettingFragment observer: observers.keySet())
    {
        observer.onCameraUpdated(this);
    }
  }
}
