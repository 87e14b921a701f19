/*
 * Handles the storage button in two modes chosen by changeStorage. In storage-change mode it
 * starts one SetRecordDeviceTask per account device and tracks each device in the activity's
 * deviceCacheMap, keyed by device id; this listener only ever writes 0 into it. The map is kept
 * between clicks, so it decides whether a click starts fresh from the online devices or retries
 * from the cache. In the other mode it clears the NAS selection, saves the cloud destination and
 * sends a credential message to every found device through wifiSearcher.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.discovery.CredentialMessage;
import com.arcsoft.privarex.setting.SetRecordDeviceTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage button handler. In storage-change mode it pushes the storage choice to every account
 * device; otherwise it points the found cameras at cloud storage.
 */
class SearchDeviceTabletActivity$CloudStorageClickListener implements View.OnClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$CloudStorageClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if(activity.changeStorage) {
         // Read again on each click, so the value sent depends on the destination stored at that
         // moment.
         String storageDestination = PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.StorageDestination", "");
         String password = "";
         // Passes the literal "ArcSoftCloud" unless that value is already the stored destination,
         // in which case an empty string is sent.
         if(!storageDestination.equals("ArcSoftCloud")) {
            password = "ArcSoftCloud";
         }

         // With no earlier attempt cached, a config task starts for every account device and each
         // is marked 0, meaning still pending.
         if(activity.deviceCacheMap == null || activity.deviceCacheMap.size() <= 0) {
            // Only the keys of onlineDevices are used, as device ids; its values are never read.
            ConcurrentHashMap<String, String> deviceMap = PeerManager.onlineDevices;
            if(deviceMap != null) {
               SearchDeviceTabletActivity host = activity;
               boolean started = false;
               // This branch is reached only when the map is null or empty, so clear() removes
               // nothing.
               if(activity.deviceCacheMap == null) {
                   activity.deviceCacheMap = new HashMap();
               } else {
                   activity.deviceCacheMap.clear();
               }

                // Shown before any task starts; this listener closes it again only when no task
                // was started.
                activity.showProgress(null, activity.getString(R.string.connecting_message));
               Iterator iterator = deviceMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String deviceId = (String)iterator.next();
                  (new SetRecordDeviceTask(host, PeerManager.getP2PWrapper(), deviceId, password, "0.0.0.0", 10)).start();
                   activity.deviceCacheMap.put(deviceId, Integer.valueOf(0));
                  started = true;
               }

               // If the map had no devices, no task started, so the progress dialog is dismissed
               // here rather than being left open.
               if(!started) {
                   activity.dismissProgress();
               }
            } else {
               // A null device map means no account device list is available, so storage cannot be
               // set.
               DeviceUtils.showToast(activity, activity.getString(R.string.set_storage_failed));
            }
         } else {
            // The cache is kept across clicks, so a second click only retries the devices not
            // marked as updated (value 1).
            SearchDeviceTabletActivity host = activity;
            boolean started = false;
             activity.showProgress(null, activity.getString(R.string.connecting_message));
            // Putting into the map while walking its keys is allowed here because each put hits an
            // existing key, which only replaces the value and does not change the key set.
            Iterator iterator = activity.deviceCacheMap.keySet().iterator();

            // Retry only the devices that have not been updated yet
            while(iterator.hasNext()) {
               String deviceId = (String)iterator.next();
               // Every cached value must be non-null, or this unboxing throws.
               if(activity.deviceCacheMap.get(deviceId).intValue() != 1) {
                  (new SetRecordDeviceTask(host, PeerManager.getP2PWrapper(), deviceId, password, "0.0.0.0", 10)).start();
                   activity.deviceCacheMap.put(deviceId, Integer.valueOf(0));
                  started = true;
               }
            }

            // Example: with cache {A:1, B:0}, only B gets a new task; if every entry is 1, started
            // stays false and the dialog closes at once.
            if(!started) {
                activity.dismissProgress();
            }
         }
      } else {
          // Clearing the selection and redrawing removes any NAS choice from the list.
          activity.selectedIndex = -1;
          activity.nasListView.invalidateViews();

         // Any exception while saving or sending is printed and otherwise swallowed.
         try {
            // The cloud choice is saved before the cameras are told, so the preference holds even
            // if sending to a camera fails.
            PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo").putString("com.talmera.aws.StorageDestination", "ArcSoftCloud").apply();
            // One message object is shared by all devices; its username is the same value saved as
            // the destination.
            CredentialMessage msg = new CredentialMessage();
            msg.password = "0.0.0.0";
            msg.username = "ArcSoftCloud";
             // This walks the found devices list, not the account devices used in storage-change
             // mode.
             Iterator iterator = activity.devices.iterator();

            while(iterator.hasNext()) {
               DeviceItem device = (DeviceItem)iterator.next();
                activity.wifiSearcher.requestThumb(device.getAddress(), device.getUid(), 9005, msg);
            }

             // Reached only when every send returned without throwing.
             activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
