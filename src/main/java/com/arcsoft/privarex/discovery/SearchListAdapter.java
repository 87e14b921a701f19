/*
 * Backs the search screen's lists by switching on the activity's stage: 1001 shows device items
 * from wifiItems, 1002 shows Wi-Fi networks from networkInfos, and 1003 shows entries from
 * nasItems; any other stage gives an empty list. getCount, getItem, isLastItem and getView all
 * read the same stage, so they stay consistent only if stage and the collections change together
 * before the list redraws. In stage 1003 a row's radio button records the chosen entry in
 * preferences and asks wifiScanner for thumbnails of every device in wifiItems.
 */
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
    int count;
    switch (this.activity.stage)
    {
    case 1001:
      count = this.activity.wifiItems.size();
      break;
    case 1002:
      count = this.activity.networkInfos.size();
      break;
    case 1003:
      count = this.activity.nasItems.size();
      break;
    default:
      count = 0;
      break;
    }
    return count;
  }

  @Override
  public Object getItem(int position)
  {
    // An index outside the current collection is caught, printed and returned as null.
    try
    {
      switch (this.activity.stage)
      {
      case 1001:
        return this.activity.wifiItems.get(position);
      case 1002:
        return this.activity.networkInfos.get(position);
      case 1003:
        return this.activity.nasItems.get(position);
      default:
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * With an empty collection the last index is -1, so no row counts as last; an unknown stage has
   * no last row.
   */
  public boolean isLastItem(int position)
  {
    switch (this.activity.stage)
    {
    case 1001:
      return position == -1 + this.activity.wifiItems.size();
    case 1002:
      return position == -1 + this.activity.networkInfos.size();
    case 1003:
      return position == -1 + this.activity.nasItems.size();
    default:
      return false;
    }
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    switch (this.activity.stage)
    {
    case 1001:
    {
      // Stage 1001: the settings icon carries the device as its tag for the activity's shared
      // clickListener, and a QR state of 1 shows the loading overlay while any other value hides
      // it.
      DeviceItem device = (DeviceItem)getItem(position);
      if (convertView == null)
        convertView = this.activity.getLayoutInflater().inflate(R.layout.device_list_item, null);
      ((ImageView)convertView.findViewById(R.id.device_item_image)).setImageBitmap(device.getQrBitmap());
      ((TextView)convertView.findViewById(R.id.device_item_name)).setText(device.getDeviceName());
      ImageView settingIcon = (ImageView)convertView.findViewById(R.id.device_setting_icon);
      settingIcon.setTag(device);
      settingIcon.setOnClickListener(this.activity.clickListener);
      RelativeLayout loadingView = (RelativeLayout)convertView.findViewById(R.id.device_item_loading);
      if (device.getQrState() == 1)
        loadingView.setVisibility(View.VISIBLE);
      else
        loadingView.setVisibility(View.GONE);
      break;
    }
    case 1002:
    {
      WifiSignalInfo network = (WifiSignalInfo)getItem(position);
      // A missing network yields a null row view instead of a stale recycled one.
      if (network == null)
      {
        convertView = null;
        break;
      }
      if (convertView == null)
        convertView = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.wifi_item, null);
      // The list's item click opens the connect dialog for the network in the row's tag.
      convertView.setTag(network);
      TextView nameView = (TextView)convertView.findViewById(R.id.wifi_item_tv_name);
      // The last row shows the others string and an arrow bitmap instead of its SSID and signal
      // icon; other rows' icons depend on whether a security type is set and on signalLevel.
      nameView.setText(isLastItem(position) ? this.activity.getString(R.string.others) : network.getSsid());
      if (network.connected)
        nameView.setTextColor(-13395007);
      else
        nameView.setTextColor(-16777216);
      TextView descriptionView = (TextView)convertView.findViewById(R.id.wifi_item_tv_description);
      descriptionView.setText(network.getSecurityLabel());
      // The description line collapses when the security label is empty.
      descriptionView.setVisibility(TextUtils.isEmpty(network.getSecurityLabel()) ? View.GONE : View.VISIBLE);
      ImageView signalView = (ImageView)convertView.findViewById(R.id.wifi_item_iv_signal_strength);
      signalView.setImageBitmap(isLastItem(position) ? this.activity.getArrowBitmap() : this.activity.getWifiIcon(!TextUtils.isEmpty(network.getSecurityType()), network.signalLevel));
      break;
    }
    case 1003:
    {
      DeviceItem nas = (DeviceItem)getItem(position);
      if (convertView == null)
        convertView = this.activity.getLayoutInflater().inflate(R.layout.nas_list_item, null);
      convertView.setTag(nas);
      ((TextView)convertView.findViewById(R.id.device_item_name)).setText(nas.deviceName);
      final ImageButton chooseButton = (ImageButton)convertView.findViewById(R.id.choose_nas);
      // The listener reads the position back from this tag, which is rewritten each time a
      // recycled row is bound.
      chooseButton.setTag(Integer.valueOf(position));
      chooseButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          int i = (Integer)chooseButton.getTag();
          // Marks index i as chosen, redraws every row so each radio follows selectedIndex through
          // the check below, and resets cloudButton to its unchecked image.
          SearchListAdapter.this.activity.selectedIndex = i;
          SearchListAdapter.this.activity.nasListView.setSelection(i);
          SearchListAdapter.this.activity.nasListView.invalidateViews();
          SearchListAdapter.this.activity.cloudButton.setImageResource(R.drawable.setup_3_radio_n);
          try
          {
            DeviceItem selected = SearchListAdapter.this.activity.nasItems.get(SearchListAdapter.this.activity.selectedIndex);
            if (selected != null)
            {
              // Saves the chosen entry's id and name in the GeneralInfo store, committing after
              // each put.
              PreferenceStore prefs = PreferenceStore.open(SearchListAdapter.this.activity.getApplicationContext(), "GeneralInfo");
              prefs.putString("com.talmera.aws.StorageDestination", selected.getDeviceId()).commit();
              prefs.putString("com.talmera.aws.StorageName", selected.getDeviceName()).commit();
            }
            // The chosen entry's cloud content becomes the password and its id the username; this
            // one credential is sent with 9005 for each device in wifiItems, and any exception is
            // printed and ends the remaining requests.
            CredentialMessage credential = new CredentialMessage();
            credential.password = selected.getCloudContent();
            credential.username = selected.getDeviceId();
            for (DeviceItem camera : SearchListAdapter.this.activity.wifiItems)
            {
              SearchListAdapter.this.activity.wifiScanner.requestThumb(camera.getDeviceId(), camera.getCloudContent(), 9005, credential);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      });
      // Only the row matching selectedIndex shows the checked radio; the else branch clears the
      // checked image a recycled row may still carry.
      if (position == this.activity.selectedIndex)
        chooseButton.setImageResource(R.drawable.setup_3_radio_c);
      else
        chooseButton.setImageResource(R.drawable.setup_3_radio_n);
      break;
    }
    default:
      break;
    }
    return convertView;
  }
}
