package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;

/**
 * Confirm action that starts firmware updates on every camera handed to the dialog, then schedules
 * a list refresh.
 */
class MainTabletPage$17
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  final ArrayList cameras;
  
  MainTabletPage$17(MainTabletPage paramMainTabletPage, ArrayList paramArrayList)
  {
    this.page = paramMainTabletPage;
    this.cameras = paramArrayList;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.alertDialog2 = null;
    for (CameraInfo localCameraInfo : (ArrayList<CameraInfo>)this.cameras) {
      localCameraInfo.startFirmwareUpdate();
    }
    this.page.scheduleListRefresh();
  }
}
