/*
 * Supplies the rows of a Wi-Fi network list from the activity's wifiList, but only while viewState
 * is 1002; in any other state the list has no rows and getView returns null. Each row shows the
 * SSID, coloured and ticked when that network is connected, and a signal icon chosen by security
 * and strength. The final row is relabeled as the other-network entry.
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

public class WifiListAdapter extends BaseAdapter {
	final AdHocSearchActivity activity;
	public WifiListAdapter(AdHocSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		switch (activity.viewState) {
		case 1002: // wifi list view
			count = activity.wifiList.size();
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		try {
			switch (activity.viewState) {
			case 1002: // wifi list view
				return activity.wifiList.get(position);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * With an empty list, size minus one is -1, so no position counts as last.
	 */
	public boolean isLastItem(int position) {
		return (position == activity.wifiList.size() - 1);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		switch(activity.viewState) {
		case 1002: // wifi list view
			WifiSignalInfo item = (WifiSignalInfo)getItem(position);
			if(item == null)
				break;
			
			// Reuses convertView when the list recycles a row and inflates the layout only for a
			// new one.
			if (convertView == null) {
				view = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.wifi_item_adhoc, null);
			} else {
				view = convertView;
			}
			TextView tv = (TextView)view.findViewById(R.id.wifi_item_tv_name);
			tv.setText(isLastItem(position) ? activity.getString(R.string.other_wifi) : item.getSsid());
			if(item.connected) {
				tv.setTextColor(0xff339bc1);
			} else {
				tv.setTextColor(0xff000000);
			}

			LinearLayout frame = (LinearLayout)view.findViewById(R.id.wifi_left_tick);
			if(item.connected) {
				frame.setVisibility(View.VISIBLE);
			} else {
				frame.setVisibility(View.INVISIBLE);
			}
			
			tv = (TextView)view.findViewById(R.id.wifi_item_tv_description);
			tv.setText(item.getSecurityLabel());
			// The security label is filled in but the view is hidden, so it is never shown.
			tv.setVisibility(View.GONE);

			ImageView iv = (ImageView)view.findViewById(R.id.wifi_item_iv_signal_strength);
			// The icon counts as secured when the security type is non-empty; the last row gets
			// the arrow bitmap, though the next line hides the icon on that row.
			iv.setImageBitmap(isLastItem(position) ? activity.getArrowBitmap() : activity.getSignalIcon(!TextUtils.isEmpty(item.getSecurityType()), item.signalLevel));
			iv.setVisibility(isLastItem(position) ? View.GONE : View.VISIBLE);
			break;

		}

		return view;
	}

}
