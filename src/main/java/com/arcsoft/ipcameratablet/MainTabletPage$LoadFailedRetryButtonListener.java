/*
 * Closes the dialog, frees the page's alertDialog2 slot and asks the page to load the camera list
 * again.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.AppConfig;

/**
 * After dismissing, reloads the device list and restarts background refresh only when that setting
 * is on.
 */
class MainTabletPage$LoadFailedRetryButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$LoadFailedRetryButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.alertDialog2 = null;
    this.page.refreshCameraList();
    // When backgroundRefresh is false, only the single reload above runs and no background thread
    // is started.
    if (AppConfig.backgroundRefresh) {
      this.page.startBackgroundThread();
    }
  }
}
