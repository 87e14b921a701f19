package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.AppConfig;

/**
 * After dismissing, reloads the device list and restarts background refresh only when that setting
 * is on.
 */
class MainTabletPage$13
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$13(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.page.alertDialog2 = null;
    this.page.refreshCameraList();
    if (AppConfig.backgroundRefresh) {
      this.page.startBackgroundThread();
    }
  }
}
