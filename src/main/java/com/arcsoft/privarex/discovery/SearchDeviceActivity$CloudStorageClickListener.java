/*
 * Handles the cloud-storage option of the search screen in two modes, chosen by the activity's
 * changeStorage flag. With the flag set, it flips the stored destination and starts one
 * SetRecordDeviceTask per device. Each device is marked 0 in storageMap, and the progress shown is
 * left for the tasks to dismiss. Without the flag, it saves the cloud destination, clears the list
 * selection and asks the Wi-Fi scanner to send the cloud credential to every found camera.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.setting.SetRecordDeviceTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Toggles the cloud storage setting, either by reconfiguring connected devices or by sending the
 * cloud target to the found cameras.
 */
class SearchDeviceActivity$CloudStorageClickListener
  implements View.OnClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$CloudStorageClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.changeStorage)
    {
      String destination;
      // Flips the destination: when it is already "ArcSoftCloud" an empty value is sent, otherwise
      // "ArcSoftCloud" is sent.
      if (PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.StorageDestination", "").equals("ArcSoftCloud")) {
        destination = "";
      } else {
        destination = "ArcSoftCloud";
      }
      // When storageMap already holds entries, only those devices are reconfigured; otherwise the
      // map is rebuilt from the connected devices.
      if ((this.activity.storageMap != null) && (this.activity.storageMap.size() > 0))
      {
        this.activity.showProgress(null, this.activity.getString(R.string.connecting_message));
        int started = 0;
        for (Iterator iterator = this.activity.storageMap.keySet().iterator(); iterator.hasNext();)
        {
          String deviceId = (String)iterator.next();
          // Devices whose entry is 1 are skipped; every other device is reset to 0 after its
          // config task starts.
          if (this.activity.storageMap.get(deviceId).intValue() != 1)
          {
            // Tasks are started and not waited for here; the same destination value goes to every
            // device.
            new SetRecordDeviceTask(this.activity, PeerManager.getP2PWrapper(), deviceId, destination, "0.0.0.0", 10).start();
            // Replacing the value of a key that already exists is not a structural change, so it
            // does not break the keySet iterator. Example: the map {A:1, B:2} skips A, starts a
            // task for B and sets B to 0.
            this.activity.storageMap.put(deviceId, Integer.valueOf(0));
            // Used as a flag: 1 once at least one task has been started.
            started = 1;
          }
        }
        // If no task was started, no completion will hide the progress, so it is hidden here.
        if (started == 0) {
          this.activity.dismissProgress();
        }
      }
      else
      {
        // A shared static map of connected devices. Iterating the key set of a ConcurrentHashMap
        // tolerates changes made by other threads during the loop.
        ConcurrentHashMap<String, String> onlineDevices = PeerManager.onlineDevices;
        if (onlineDevices != null)
        {
          // Rebuilds the map from the connected devices so that each one is tracked from state 0.
          if (this.activity.storageMap == null) {
            this.activity.storageMap = new HashMap<>();
          } else {
            this.activity.storageMap.clear();
          }
          this.activity.showProgress(null, this.activity.getString(R.string.connecting_message));
          int started = 0;
          for (String deviceId : onlineDevices.keySet())
          {
            new SetRecordDeviceTask(this.activity, PeerManager.getP2PWrapper(), deviceId, destination, "0.0.0.0", 10).start();
            this.activity.storageMap.put(deviceId, Integer.valueOf(0));
            started = 1;
          }
          // An empty connected-device map starts no task, so the progress is hidden at once.
          if (started == 0) {
            this.activity.dismissProgress();
          }
        }
        else
        {
          // With no connected-device map available, nothing is attempted and only a failure toast
          // is shown.
          DeviceUtils.showToast(this.activity, this.activity.getString(R.string.set_storage_failed));
        }
      }
    }
    else
    {
      // Index -1 clears the storage list selection so the cloud option appears as the chosen one.
      this.activity.selectedIndex = -1;
      // Redraws the list rows so that the cleared selection shows.
      this.activity.nasListView.invalidateViews();
      try
      {
        // The cloud destination is saved before any request is sent, so it stays saved even if a
        // later request throws.
        PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").putString("com.talmera.aws.StorageDestination", "ArcSoftCloud").commit();
        CredentialMessage cloudCredential = new CredentialMessage();
        // The credential carries the same address value that the task path passes, with the cloud
        // marker as the username.
        cloudCredential.password = "0.0.0.0";
        cloudCredential.username = "ArcSoftCloud";
        for (DeviceItem device : this.activity.wifiItems) {
          // One request per found camera, all using the same credential object.
          this.activity.wifiScanner.requestThumb(device.getDeviceId(), device.getCloudContent(), 9005, cloudCredential);
        }
        // Only reached when every request was made without an exception.
        this.activity.cloudButton.setImageResource(R.drawable.setup_3_radio_c);
      }
      catch (Exception e)
      {
        // The error is only printed; by this point the preference may already be saved and some
        // requests already sent.
        e.printStackTrace();
      }
    }
  }
}
