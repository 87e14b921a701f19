/*
 * Sends the rate status for one camera from a background task, calling the server again while it
 * returns nonzero.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Reports the camera's rate status, giving up after three tries or once the page is finishing.
 */
class MainTabletPage$RateStatusReportTask
  extends BackgroundTask<Void, Void, Void>
{
  final MainTabletPage page;
  final CameraInfo camera;
  
  MainTabletPage$RateStatusReportTask(MainTabletPage page, CameraInfo camera)
  {
    this.page = page;
    this.camera = camera;
  }
  
  @Override
  protected Void doInBackground(Void... params)
  {
    // try up to three times until the server reports success
    int retries = 3;
    // Starts as nonzero so the loop runs at least once; a result of 0 ends it.
    int i = -1;
    while ((i != 0) && (retries > 0) && (!this.page.isDestroyed()))
    {
      // With results 5, 5, 0 the loop makes three calls and stops on the 0; with 5, 5, 5 it stops
      // after three calls because retries reaches 0.
      i = PurchaseManager.updateRateStatus(this.camera.getSrcId());
      retries -= 1;
    }
    // The outcome is dropped, so nothing tells the caller whether a report succeeded.
    return null;
  }
}
