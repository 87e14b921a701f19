/*
 * Supplies the Wi-Fi security choices to a list in SetUpActivity. It builds four localized labels
 * once and renders each one as a CheckedTextView row.
 */
package com.arcsoft.privarex.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talmera.aws.R;

/**
 * WIFI安全类型的适配器
 */
class SecurityTypeAdapter extends BaseAdapter
{
	final SetUpActivity setUp;

	public final String[] securityOptions;

	SecurityTypeAdapter(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
		// The array order fixes what each index means: 0 is none, 1 is WPA, 2 is WPA2 and 3 is
		// WEP, so getSecurityOption(2) returns the WPA2 label.
		this.securityOptions = new String[]
		{
				setUp.getString(R.string.wifi_security_none), setUp.getString(R.string.wifi_security_wpa), setUp.getString(R.string.wifi_security_wpa2), setUp.getString(R.string.wifi_security_wep) };
	}

	@Override
	public int getCount()
	{
		return this.securityOptions.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the label; callers read the label through
		// getSecurityOption.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public String getSecurityOption(int index)
	{
		return this.securityOptions[index];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, and the convertView passed in is not reused.
		convertView = LayoutInflater.from(setUp.activity).inflate(R.layout.camera_setting_video_quality_list_item, null);
		CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.video_quality_tv_title);
		textView.setText(this.securityOptions[position]);
		return convertView;
	}
}
