package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;

/**
 * Runs on the UI thread when the final camera-list check fails: it logs the setup step and shows
 * the timeout message, unless the screen is already destroyed.
 */
class SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable$TimeoutDialogRunnable implements Runnable {
   final SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable owner;

    SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable$TimeoutDialogRunnable(SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable owner) {
        this.owner = owner;
   }

   @Override
   public void run() {
      EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
      if (this.owner.owner.activity.isClosed()) {
         return;
      }
      this.owner.owner.activity.dismissProgress();
      this.owner.owner.activity.showInfoDialog(this.owner.owner.activity.getString(R.string.adhoc_timeout));
   }
}
