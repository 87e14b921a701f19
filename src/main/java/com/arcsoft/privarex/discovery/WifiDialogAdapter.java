/*
 * List adapter for the Wi-Fi list dialog of SetUpActivity. It reads straight from the activity's
 * wifiScanResults, so rows follow that list and the adapter holds no copy. Each row shows the
 * SSID, a signal icon that getWifiIcon picks from the secured flag and signal level, and a colour
 * marking the network typed in the name field.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;

public class WifiDialogAdapter extends BaseAdapter
{
	final SetUpActivity setUp;

	public WifiDialogAdapter(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
	}

	@Override
	public int getCount()
	{
		return this.setUp.wifiScanResults.size();
	}

	@Override
	public Object getItem(int position)
	{
		// An index outside the list is caught and yields null; getView then returns null for that
		// row.
		try
		{
			Object item = this.setUp.wifiScanResults.get(position);
			return item;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as its id, so ids change when the list changes.
		return position;
	}

	/**
	 * position 序号 convertView 控件 parent 父容器
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WifiSignalInfo wifiSignalInfo = (WifiSignalInfo) getItem(position);
		if (wifiSignalInfo == null)
			return null;
		if (convertView == null)
			convertView = (LinearLayout) setUp.activity.getLayoutInflater().inflate(R.layout.wifi_item, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.wifi_item_tv_name);
		// A network counts as secured when its security type is not empty; that flag and
		// signalLevel choose the icon set next.
		nameView.setText(wifiSignalInfo.ssid);
		((ImageView) convertView.findViewById(R.id.wifi_item_iv_signal_strength)).setImageBitmap(this.setUp.getWifiIcon(!TextUtils.isEmpty(wifiSignalInfo.getSecurityType()), wifiSignalInfo.signalLevel));
		TextView descriptionView = (TextView) convertView.findViewById(R.id.wifi_item_tv_description);
		descriptionView.setText(wifiSignalInfo.getSecurityLabel());
		if (TextUtils.isEmpty(wifiSignalInfo.getSecurityLabel()))
		{
		}
		descriptionView.setVisibility(View.GONE);
		// The network whose name matches the name field is drawn in the detail colour.
		if (wifiSignalInfo.ssid.equals(this.setUp.wifiNameEdit.getText().toString()))
			nameView.setTextColor(this.setUp.getResources().getColorStateList(R.color.text_menu_detail_style));
		else
			nameView.setTextColor(this.setUp.getResources().getColorStateList(R.color.text_menu_style));
		return convertView;
	}
}
