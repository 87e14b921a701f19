/*
 * Runs off the main thread and, while holding the activity's lock, looks for the first found
 * device among PeerManager's online devices. If no id was stored earlier and none matches, it
 * waits on the lock, and a notify on that lock ends the wait early. Either way it then starts the
 * account lookup thread.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.core.PeerManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Waits under the lock for the found device to connect, then checks the purchase list on a new
 * thread.
 */
class SearchDeviceActivity$WaitForNewCameraRunnable
  implements Runnable
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$WaitForNewCameraRunnable(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    synchronized (this.activity.lock)
    {
      // An id stored earlier skips both the search and the wait and goes straight to the lookup.
      if (this.activity.newDeviceSrcId == null) {
        try
        {
          ConcurrentHashMap<String, String> onlineDevices = PeerManager.onlineDevices;
          // If the map is null or no device was found, nothing is searched and the code goes on to
          // the wait.
          if ((onlineDevices != null) && (this.activity.wifiItems.size() > 0))
          {
            Iterator<String> iterator = onlineDevices.keySet().iterator();
            while (iterator.hasNext())
            {
              String srcId = iterator.next();
              // The first connected id that contains the found device's id, compared
              // case-insensitively, is taken.
              if (srcId.toLowerCase().contains(this.activity.wifiItems.get(0).deviceId.toLowerCase()))
              {
                this.activity.newDeviceSrcId = srcId;
                break;
              }
            }
          }
          // Wait up to five minutes for the device to show up
          if (this.activity.newDeviceSrcId == null) {
            // Waits 300000 ms, which is five minutes, unless notified sooner; wait releases the
            // lock while it waits.
            this.activity.lock.wait(300000L);
          }
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Runs after a match, a timeout or an interruption alike.
    new Thread(new SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable(this), "GetDeviceListFromPurchase").start();
  }
}
