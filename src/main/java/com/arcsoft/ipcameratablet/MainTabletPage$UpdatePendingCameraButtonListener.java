/*
 * Confirm handler for a single-camera update prompt. The dialog is dismissed and alertDialog2
 * cleared before the update starts.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * Starts the firmware update for the one camera captured with the dialog, then schedules a list
 * refresh.
 */
class MainTabletPage$UpdatePendingCameraButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  final CameraInfo camera;
  
  MainTabletPage$UpdatePendingCameraButtonListener(MainTabletPage page, CameraInfo camera)
  {
    this.page = page;
    this.camera = camera;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.alertDialog2 = null;
    this.camera.startFirmwareUpdate();
    // One refresh follows the single start, just as in the multi-camera handlers.
    this.page.scheduleListRefresh();
  }
}
