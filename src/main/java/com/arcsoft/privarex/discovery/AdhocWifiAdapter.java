/*
 * Feeds a list view with Wi-Fi networks from the owning activity's wifiList, but only while its
 * currentState is 1002; in any other state the list has no rows and getView hands back the
 * convertView it was given. Each row shows the SSID, a tick and text colour for the connected
 * network, and a signal icon. The final row is relabelled with the other_wifi string and its icon
 * is hidden.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;

public class AdhocWifiAdapter extends BaseAdapter
{
  /**
   * currentState and wifiList are read from this activity on every call, so the list only changes
   * after the adapter is told its data changed.
   */
  final SearchDeviceAdhocActivity owner;

  public AdhocWifiAdapter(SearchDeviceAdhocActivity owner)
  {
    this.owner = owner;
  }

  @Override
  public int getCount()
  {
    int count;
    switch (this.owner.currentState)
    {
    case 1002:
      count = this.owner.wifiList.size();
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
    // An out-of-range position throws inside the try, is printed, and yields null, which getView
    // turns into a null row view.
    try
    {
      switch (this.owner.currentState)
      {
      case 1002:
        return this.owner.wifiList.get(position);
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

  public boolean isLastItem(int position)
  {
    // Compares against wifiList's size directly, whatever the state: for 5 networks only position
    // 4 is last, and an empty list makes -1 the last index, which matches no row.
    return position == -1 + this.owner.wifiList.size();
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    switch (this.owner.currentState)
    {
    case 1002:
    {
      WifiSignalInfo network = (WifiSignalInfo)getItem(position);
      if (network == null)
      {
        convertView = null;
        break;
      }
      // A recycled row is reused as is, so every view below must be set again on each bind.
      if (convertView == null)
        convertView = (RelativeLayout)this.owner.getLayoutInflater().inflate(R.layout.wifi_item_adhoc, null);
      TextView nameView = (TextView)convertView.findViewById(R.id.wifi_item_tv_name);
      nameView.setText(isLastItem(position) ? this.owner.getString(R.string.other_wifi) : network.getSsid());
      if (network.connected)
        nameView.setTextColor(-13395007);
      else
        nameView.setTextColor(-16777216);
      LinearLayout tickView = (LinearLayout)convertView.findViewById(R.id.wifi_left_tick);
      if (network.connected)
        tickView.setVisibility(View.VISIBLE);
      else
        tickView.setVisibility(View.INVISIBLE);
      TextView descriptionView = (TextView)convertView.findViewById(R.id.wifi_item_tv_description);
      descriptionView.setText(network.getSecurityLabel());
      // The security label is filled in but always hidden.
      descriptionView.setVisibility(View.GONE);
      ImageView signalView = (ImageView)convertView.findViewById(R.id.wifi_item_iv_signal_strength);
      // The last row gets the owner's pause() bitmap and is then hidden; other rows choose an icon
      // from whether a security type is set and from signalLevel.
      signalView.setImageBitmap(isLastItem(position) ? this.owner.pause() : this.owner.getWifiIcon(!TextUtils.isEmpty(network.getSecurityType()), network.signalLevel));
      signalView.setVisibility(isLastItem(position) ? View.GONE : View.VISIBLE);
      break;
    }
    default:
      break;
    }
    return convertView;
  }
}
