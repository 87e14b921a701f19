/*
 * Walks the page's shared cameraItems and asks each qualifying camera to begin its firmware
 * update, then triggers one list refresh covering all of them.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import java.util.Iterator;

/**
 * Update-all action: dismisses, then updates only cameras that are online or reachable and have an
 * update pending.
 */
class MainTabletPage$UpdateAllCamerasButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$UpdateAllCamerasButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Cleared right after dismissal, so the page no longer refers to the closed dialog even when
    // no camera qualifies.
    this.page.alertDialog2 = null;
    // With no camera list, there is nothing to update and no refresh runs.
    if (this.page.cameraItems != null)
    {
      Iterator iterator = this.page.cameraItems.iterator();
      while (iterator.hasNext())
      {
        CameraEntry entry = (CameraEntry)iterator.next();
        // An offline camera with an update pending, or an online one without, is skipped.
        if ((entry.camera.isOnlineOrReachable()) && (entry.camera.hasFirmwareUpdate())) {
          entry.camera.startFirmwareUpdate();
        }
      }
      this.page.scheduleListRefresh();
    }
  }
}
