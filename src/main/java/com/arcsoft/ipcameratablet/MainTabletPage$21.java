package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import java.util.Iterator;

/**
 * Update-all action: dismisses, then updates only cameras that are online or reachable and have an
 * update pending.
 */
class MainTabletPage$21
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$21(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.alertDialog2 = null;
    // With no camera list, there is nothing to update and no refresh runs.
    if (this.page.cameraItems != null)
    {
      Iterator localIterator = this.page.cameraItems.iterator();
      while (localIterator.hasNext())
      {
        CameraEntry localCameraEntry = (CameraEntry)localIterator.next();
        if ((localCameraEntry.camera.isOnlineOrReachable()) && (localCameraEntry.camera.hasFirmwareUpdate())) {
          localCameraEntry.camera.startFirmwareUpdate();
        }
      }
      this.page.scheduleListRefresh();
    }
  }
}
