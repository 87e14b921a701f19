/*
 * Works on the camera list captured when the dialog was built, not on the page's current
 * cameraItems.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

/**
 * Confirm action that starts firmware updates on every camera handed to the dialog, then schedules
 * a list refresh.
 */
class MainTabletPage$UpdateOfferedCamerasButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  /**
   * A raw list that is cast to CameraInfo during iteration, so an element of any other type throws
   * ClassCastException in onClick.
   */
  final ArrayList cameras;
  
  MainTabletPage$UpdateOfferedCamerasButtonListener(MainTabletPage page, ArrayList cameras)
  {
    this.page = page;
    this.cameras = cameras;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.alertDialog2 = null;
    // No online or pending check is made here; every listed camera gets the call.
    for (CameraInfo camera : (ArrayList<CameraInfo>)this.cameras) {
      camera.startFirmwareUpdate();
    }
    this.page.scheduleListRefresh();
  }
}
