package com.arcsoft.privarex.discovery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * List adapter whose rows depend on activity.stage: 1001 shows the found devices, 1002 shows the
 * Wi-Fi networks and 1003 shows the storage devices.
 */
public class SearchListAdapter extends BaseAdapter
{
  final SearchDeviceActivity activity;

  public SearchListAdapter(SearchDeviceActivity paramSearchDeviceActivity)
  {
    this.activity = paramSearchDeviceActivity;
  }

  @Override
  public int getCount()
  {
    int i;
    switch (this.activity.stage)
    {
    case 1001:
      i = this.activity.wifiItems.size();
      break;
    case 1002:
      i = this.activity.networkInfos.size();
      break;
    case 1003:
      i = this.activity.nasItems.size();
      break;
    default:
      i = 0;
      break;
    }
    return i;
  }

  @Override
  public Object getItem(int paramInt)
  {
    // An index out of range gives null instead of an exception.
    try
    {
      switch (this.activity.stage)
      {
      case 1001:
        return this.activity.wifiItems.get(paramInt);
      case 1002:
        return this.activity.networkInfos.get(paramInt);
      case 1003:
        return this.activity.nasItems.get(paramInt);
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  public boolean isLastItem(int paramInt)
  {
    switch (this.activity.stage)
    {
    case 1001:
      // On an empty list the size minus 1 is -1, so no position counts as the last one.
      return paramInt == -1 + this.activity.wifiItems.size();
    case 1002:
      return paramInt == -1 + this.activity.networkInfos.size();
    case 1003:
      return paramInt == -1 + this.activity.nasItems.size();
    default:
      return false;
    }
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    switch (this.activity.stage)
    {
    case 1001:
    {
      DeviceItem localDeviceItem2 = (DeviceItem)getItem(paramInt);
      if (paramView == null)
        paramView = this.activity.getLayoutInflater().inflate(R.layout.device_list_item, null);
      ((ImageView)paramView.findViewById(R.id.device_item_image)).setImageBitmap(localDeviceItem2.getQrBitmap());
      ((TextView)paramView.findViewById(R.id.device_item_name)).setText(localDeviceItem2.getDeviceName());
      ImageView localImageView = (ImageView)paramView.findViewById(R.id.device_setting_icon);
      localImageView.setTag(localDeviceItem2);
      localImageView.setOnClickListener(this.activity.clickListener);
      RelativeLayout localRelativeLayout = (RelativeLayout)paramView.findViewById(R.id.device_item_loading);
      if (localDeviceItem2.getQrState() == 1)
        localRelativeLayout.setVisibility(0);
      else
        localRelativeLayout.setVisibility(8);
      break;
    }
    case 1002:
    {
      WifiSignalInfo localWifiSignalInfo = (WifiSignalInfo)getItem(paramInt);
      if (localWifiSignalInfo == null)
      {
        paramView = null;
        break;
      }
      if (paramView == null)
        paramView = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.wifi_item, null);
      // The list's item click opens the connect dialog for the network in the row's tag.
      paramView.setTag(localWifiSignalInfo);
      TextView localTextView1 = (TextView)paramView.findViewById(R.id.wifi_item_tv_name);
      // The last network row is not a real network; it stands for the "others" entry and shows an
      // arrow instead of the signal strength.
      localTextView1.setText(isLastItem(paramInt) ? this.activity.getString(R.string.others) : localWifiSignalInfo.getSsid());
      if (localWifiSignalInfo.connected)
        localTextView1.setTextColor(-13395007);
      else
        localTextView1.setTextColor(-16777216);
      TextView localTextView2 = (TextView)paramView.findViewById(R.id.wifi_item_tv_description);
      localTextView2.setText(localWifiSignalInfo.getSecurityLabel());
      // Visibility 8 is GONE and 0 is VISIBLE, so the security line is hidden when there is no
      // label.
      localTextView2.setVisibility(TextUtils.isEmpty(localWifiSignalInfo.getSecurityLabel()) ? 8 : 0);
      ImageView localImageView2 = (ImageView)paramView.findViewById(R.id.wifi_item_iv_signal_strength);
      localImageView2.setImageBitmap(isLastItem(paramInt) ? this.activity.getArrowBitmap() : this.activity.getWifiIcon(!TextUtils.isEmpty(localWifiSignalInfo.getSecurityType()), localWifiSignalInfo.signalLevel));
      break;
    }
    case 1003:
    {
      DeviceItem localDeviceItem1 = (DeviceItem)getItem(paramInt);
      if (paramView == null)
        paramView = this.activity.getLayoutInflater().inflate(R.layout.nas_list_item, null);
      paramView.setTag(localDeviceItem1);
      ((TextView)paramView.findViewById(R.id.device_item_name)).setText(localDeviceItem1.deviceName);
      final ImageButton localImageButton = (ImageButton)paramView.findViewById(R.id.choose_nas);
      // The position is kept in the tag, because a recycled row's button gets a new position on
      // each bind.
      localImageButton.setTag(Integer.valueOf(paramInt));
      localImageButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          int i = (Integer)localImageButton.getTag();
          SearchListAdapter.this.activity.selectedIndex = i;
          SearchListAdapter.this.activity.nasListView.setSelection(i);
          SearchListAdapter.this.activity.nasListView.invalidateViews();
          SearchListAdapter.this.activity.cloudButton.setImageResource(R.drawable.setup_3_radio_n);
          try
          {
            // If the device is null, the credential lines below throw, and the exception is caught
            // and only printed.
            DeviceItem localDeviceItem = (DeviceItem)SearchListAdapter.this.activity.nasItems.get(SearchListAdapter.this.activity.selectedIndex);
            if (localDeviceItem != null)
            {
              PreferenceStore localPreferenceStore = PreferenceStore.open(SearchListAdapter.this.activity.getApplicationContext(), "GeneralInfo");
              // Each putString is committed on its own, so the two values are saved in two
              // separate writes.
              localPreferenceStore.putString("com.talmera.aws.StorageDestination", localDeviceItem.getDeviceId()).commit();
              localPreferenceStore.putString("com.talmera.aws.StorageName", localDeviceItem.getDeviceName()).commit();
            }
            CredentialMessage localCredentialMessage = new CredentialMessage();
            localCredentialMessage.password = localDeviceItem.getCloudContent();
            localCredentialMessage.username = localDeviceItem.getDeviceId();
            // The chosen storage's id and cloud content are sent as a credential to every found
            // camera.
            for (DeviceItem localDeviceItem2 : SearchListAdapter.this.activity.wifiItems)
            {
              SearchListAdapter.this.activity.wifiScanner.requestThumb(localDeviceItem2.getDeviceId(), localDeviceItem2.getCloudContent(), 9005, localCredentialMessage);
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      });
      // The radio image has to be set on every bind, or a recycled row would keep the old
      // selection.
      if (paramInt == this.activity.selectedIndex)
        localImageButton.setImageResource(R.drawable.setup_3_radio_c);
      else
        localImageButton.setImageResource(R.drawable.setup_3_radio_n);
      break;
    }
    default:
      break;
    }
    return paramView;
  }
}
