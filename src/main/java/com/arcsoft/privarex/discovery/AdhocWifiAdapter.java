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

/**
 * Adapter for the ad-hoc setup screen; it shows rows only when currentState is 1002 and is empty
 * in every other state.
 */
public class AdhocWifiAdapter extends BaseAdapter
{
  final SearchDeviceAdhocActivity owner;

  public AdhocWifiAdapter(SearchDeviceAdhocActivity paramSearchDeviceAdhocActivity)
  {
    this.owner = paramSearchDeviceAdhocActivity;
  }

  @Override
  public int getCount()
  {
    int i;
    switch (this.owner.currentState)
    {
    case 1002:
      i = this.owner.wifiList.size();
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
    try
    {
      switch (this.owner.currentState)
      {
      case 1002:
        return this.owner.wifiList.get(paramInt);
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
    // This ignores currentState, and on an empty list no position matches.
    return paramInt == -1 + this.owner.wifiList.size();
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    switch (this.owner.currentState)
    {
    case 1002:
    {
      WifiSignalInfo localWifiSignalInfo = (WifiSignalInfo)getItem(paramInt);
      // If getItem gives null, this returns a null view, and ListView does not accept a null view.
      if (localWifiSignalInfo == null)
      {
        paramView = null;
        break;
      }
      if (paramView == null)
        paramView = (RelativeLayout)this.owner.getLayoutInflater().inflate(R.layout.wifi_item_adhoc, null);
      TextView localTextView1 = (TextView)paramView.findViewById(R.id.wifi_item_tv_name);
      localTextView1.setText(isLastItem(paramInt) ? this.owner.getString(R.string.other_wifi) : localWifiSignalInfo.getSsid());
      if (localWifiSignalInfo.connected)
        localTextView1.setTextColor(-13395007);
      else
        localTextView1.setTextColor(-16777216);
      LinearLayout localLinearLayout = (LinearLayout)paramView.findViewById(R.id.wifi_left_tick);
      if (localWifiSignalInfo.connected)
        localLinearLayout.setVisibility(0);
      else
        localLinearLayout.setVisibility(4);
      TextView localTextView2 = (TextView)paramView.findViewById(R.id.wifi_item_tv_description);
      localTextView2.setText(localWifiSignalInfo.getSecurityLabel());
      // The security label is set but then always hidden on this screen.
      localTextView2.setVisibility(8);
      ImageView localImageView = (ImageView)paramView.findViewById(R.id.wifi_item_iv_signal_strength);
      localImageView.setImageBitmap(isLastItem(paramInt) ? this.owner.pause() : this.owner.getWifiIcon(!TextUtils.isEmpty(localWifiSignalInfo.getSecurityType()), localWifiSignalInfo.signalLevel));
      // The last row is the "other Wi-Fi" entry, so it shows no signal icon.
      localImageView.setVisibility(isLastItem(paramInt) ? 8 : 0);
      break;
    }
    default:
      break;
    }
    return paramView;
  }
}
