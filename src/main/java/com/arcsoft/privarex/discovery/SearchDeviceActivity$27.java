package com.arcsoft.privarex.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Selecting a storage device saves its id as the storage destination and sends it to every found
 * camera as credentials.
 */
class SearchDeviceActivity$27
  implements AdapterView.OnItemClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$27(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.cloudButton.setImageResource(R.drawable.setup_3_radio_n);
    this.activity.nasListView.setSelection(paramInt);
    this.activity.selectedIndex = paramInt;
    this.activity.nasListView.invalidateViews();
    try
    {
      // selectedIndex is the raw click position, with no header offset, unlike the device list.
      DeviceItem localDeviceItem = (DeviceItem)this.activity.nasItems.get(this.activity.selectedIndex);
      if (localDeviceItem != null) {
        PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").putString("com.talmera.aws.StorageDestination", localDeviceItem.getDeviceId()).commit();
      }
      // Any exception thrown while building or sending the credentials is caught below and only
      // logged.
      CredentialMessage localCredentialMessage = new CredentialMessage();
      localCredentialMessage.password = localDeviceItem.getCloudContent();
      localCredentialMessage.username = localDeviceItem.getDeviceId();
      for (DeviceItem localWifiItem : this.activity.wifiItems) {
        this.activity.wifiScanner.requestThumb(localWifiItem.getDeviceId(), localWifiItem.getCloudContent(), 9005, localCredentialMessage);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
