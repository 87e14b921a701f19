/*
 * Handles a tap in the storage device list by updating the selection on screen and then saving and
 * spreading the choice. The tapped position is kept in the activity's selectedIndex. The id is
 * written to the GeneralInfo store, and a request carrying the storage credential goes to each
 * found camera through the activity's wifiScanner.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Selecting a storage device saves its id as the storage destination and sends it to every found
 * camera as credentials.
 */
class SearchDeviceActivity$StorageDeviceItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$StorageDeviceItemClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.cloudButton.setImageResource(R.drawable.setup_3_radio_n);
    this.activity.nasListView.setSelection(position);
    this.activity.selectedIndex = position;
    // invalidateViews redraws all visible rows after selectedIndex has changed.
    this.activity.nasListView.invalidateViews();
    try
    {
      // selectedIndex is the raw click position, with no header offset, unlike the device list.
      DeviceItem nas = this.activity.nasItems.get(this.activity.selectedIndex);
      if (nas != null) {
        PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").putString("com.talmera.aws.StorageDestination", nas.getDeviceId()).commit();
      }
      // Any exception thrown while building or sending the credentials is caught below and only
      // logged.
      CredentialMessage credential = new CredentialMessage();
      credential.password = nas.getCloudContent();
      credential.username = nas.getDeviceId();
      // Every found camera gets the same credential object; each request is addressed with that
      // camera's own id and cloud content, and 9005 is passed as given.
      for (DeviceItem camera : this.activity.wifiItems) {
        this.activity.wifiScanner.requestThumb(camera.getDeviceId(), camera.getCloudContent(), 9005, credential);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
