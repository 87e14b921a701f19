/*
 * Worker-thread body that fetches the account's device list and looks for the camera being set up.
 * On a match it broadcasts the camera's details and moves the activity to the next screen. If
 * nothing matches or the fetch throws, it falls through to the timeout step, which only fires on
 * the poll task's final run. NewCameraPollTask creates one of these for each check, and the
 * interrupt it sends on stop keeps an outdated run from acting.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

/**
 * Polls the account's camera list to see whether the newly set-up camera has registered.
 */
class SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable implements Runnable {
   /**
    * The poll task supplies both the activity and the last flag read below.
    */
   final SearchDeviceTabletActivity$NewCameraPollTask owner;

    SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable(SearchDeviceTabletActivity$NewCameraPollTask owner) {
        this.owner = owner;
   }

   @Override
   public void run() {
      try {
         // The fetch runs before the interrupt check, so an interrupt that arrives during a long
         // fetch is still seen before any result is used.
         LinkedHashMap<String, DeviceInfo> deviceMap = PurchaseManager.getDeviceInfoList(true);
         // An interrupted poll ends quietly and never shows the timeout.
         if(Thread.currentThread().isInterrupted()) {
            Logger.info("SearchDeviceActivity", String.format("checkCameraListInThread, interrupted=[%s]", new Object[]{Boolean.valueOf(Thread.currentThread().isInterrupted())}));
            return;
         }

         // Announce the camera once it shows up in the account's device list
         if (deviceMap != null) {
             // The map keeps insertion order, so the first matching entry is the one announced.
             for (DeviceInfo info : deviceMap.values()) {
                 // Matches when the cloud device ID contains the first found device's address,
                 // compared without regard to case.
                 if (info != null && this.owner.activity.devices != null && this.owner.activity.devices.size() > 0 && info.sDeviceID.toLowerCase().contains(this.owner.activity.devices.get(0).address.toLowerCase())) {
                     Intent intent = new Intent("com.talmera.aws.AddCamera");
                     intent.putExtra("com.talmera.aws.src", info.sDeviceID);
                     intent.putExtra("com.talmera.aws.Title", info.sDeviceName);
                     intent.putExtra("com.talmera.aws.did", info.sDid);
                     intent.putExtra("com.talmera.aws.feature", info.sComment);
                     intent.putExtra("com.talmera.aws.DvrServiceId", info.iServiceID);
                     intent.putExtra("com.talmera.aws.DvrServiceName", info.sServiceName);
                     intent.putExtra("com.talmera.aws.ConfigResult", true);
                     // Announces the camera through a broadcast before moving on; return stops any
                     // further matching and skips the timeout path.
                     this.owner.activity.sendBroadcast(intent);
                     this.owner.activity.gotoNextScreen();
                     EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
                     return;
                 }
             }
         }
      } catch (Exception e) {
         // A fetch that throws, or a null sDeviceID, is only logged and then counts as no match,
         // so the timeout step below can still run.
         e.printStackTrace();
      }

      // Only the last attempt reports a timeout, and only when not interrupted; it is posted
      // because the UI must be changed on the main thread.
      if(this.owner.last && !Thread.currentThread().isInterrupted()) {
         this.owner.activity.handler.post(new SearchDeviceTabletActivity$NewCameraPollTask$CameraListCheckRunnable$TimeoutDialogRunnable( this));
      }

   }
}
