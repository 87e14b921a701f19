/*
 * Renders the activity's wifiItems as rows, the last of which is labelled as the "others" entry
 * with no description or signal icon. Rendering a connected network also updates the activity:
 * when its SSID differs from wifiNetworkName, the name is stored and sendResult is called.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;

public class WifiListAdapter extends BaseAdapter
{

    public WifiListAdapter(ChangeWifiActivity changewifiactivity)
    {
        super();
        activity = changewifiactivity;
    }

    public int getCount()
    {
        return activity.wifiItems.size();
    }

    public Object getItem(int position)
    {
        // Positions outside 0 to size - 1 give null, and getView then returns null for that row.
        if(position > -1 + activity.wifiItems.size() || position < 0)
            return null;
        else
            return activity.wifiItems.get(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    // The last row stands for "other" networks
    public boolean isLastItem(int position)
    {
        // With an empty list this compares against -1, so no real position is the last item.
        return position == -1 + activity.wifiItems.size();
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        boolean secured = true;
        WifiSignalInfo wifisignalinfo = (WifiSignalInfo)getItem(position);
        if(wifisignalinfo == null)
            return null;
        view = activity.getLayoutInflater().inflate(R.layout.wifi_item, null);
        TextView textview = (TextView)view.findViewById(R.id.wifi_item_tv_name);
        textview.setText(isLastItem(position) ? activity.getString(R.string.others) : wifisignalinfo.getSsid());
        // This side effect runs on every render, but sendResult fires only when the connected SSID
        // changes.
        if(wifisignalinfo.connected)
        {
            if(!wifisignalinfo.getSsid().equals(activity.wifiNetworkName))
            {
                activity.wifiNetworkName = wifisignalinfo.getSsid();
                activity.sendResult();
            }
            textview.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_detail_style));
        } else
        {
            textview.setTextColor(activity.getResources().getColorStateList(R.color.text_menu_style));
        }
        if(isLastItem(position))
        {
            view.findViewById(R.id.wifi_item_tv_description).setVisibility(View.GONE);
        } else
        {
            TextView textview1 = (TextView)view.findViewById(R.id.wifi_item_tv_description);
            textview1.setText(wifisignalinfo.getSecurityLabel());
            int i;
            // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so an empty label still keeps
            // its space in the layout.
            if(!TextUtils.isEmpty(wifisignalinfo.getSecurityLabel()))
                i = 0;
            else
                i = 4;
            textview1.setVisibility(i);
        }
        if(!isLastItem(position))
        {
            ImageView imageview = (ImageView)view.findViewById(R.id.wifi_item_iv_signal_strength);
            // A network with an empty security type is drawn as unsecured, and the icon also
            // depends on signalLevel.
            if(TextUtils.isEmpty(wifisignalinfo.getSecurityType()))
                secured = false;
            imageview.setImageBitmap(activity.getWifiIcon(secured, wifisignalinfo.signalLevel));
        }
        return view;
    }

    final ChangeWifiActivity activity;
}
