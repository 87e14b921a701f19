/*
 * Fetches the device record for did, converts it to a CameraInfo and copies its fields into the
 * existing info object.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;

/**
 * Refreshes a camera's fields from the latest device record for its did.
 */
class MainPhonePage$EventHandler$CameraInfoRefreshRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final String did;
  final CameraInfo info;

  MainPhonePage$EventHandler$CameraInfoRefreshRunnable(MainPhonePage$EventHandler listener, String did, CameraInfo info)
  {
    this.listener = listener;
    this.did = did;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    // A separate object is built and then copied from, so info keeps its identity for anything
    // that holds a reference to it.
    CameraInfo latest = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(did, true), null);
    // A null lookup result leaves the camera unchanged.
    if (latest != null) {
      info.updateFrom(latest, null);
    }
  }
}
