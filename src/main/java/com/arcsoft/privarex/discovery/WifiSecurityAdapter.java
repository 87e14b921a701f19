/*
 * Feeds four Wi-Fi security choices to a list view, with labels read from string resources through
 * the callback's context: none, WPA, WPA2 and WEP, in that order. getItem returns the position
 * itself, getItemId is 0 for every row, and getSecurityName turns a position back into its label,
 * so callers pick a choice by index. getView inflates a new row on every call, ignoring the
 * recycled view, and sets the label on its checked text view.
 */
package com.arcsoft.privarex.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talmera.aws.R;

class WifiSecurityAdapter extends BaseAdapter {

	final ShowCallback owner;
	
	public final String[] securityOptions;
	
	WifiSecurityAdapter(ShowCallback callback) {
		super();
		owner = callback;
		securityOptions = new String[] {
				owner.context.getString(R.string.wifi_security_none),
				owner.context.getString(R.string.wifi_security_wpa),
				owner.context.getString(R.string.wifi_security_wpa2),
				owner.context.getString(R.string.wifi_security_wep)
		};
	}
	
	@Override
	public int getCount() {
		return  securityOptions.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public String getSecurityName(int position) {
		return  securityOptions[position];
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View item, ViewGroup parent) {
		item = LayoutInflater.from(owner.context).inflate(R.layout.camera_setting_video_quality_list_item, null);
		CheckedTextView videoQualityTitle = (CheckedTextView) item.findViewById(R.id.video_quality_tv_title);
		videoQualityTitle.setText( securityOptions[pos]);

		return item;
	}

}
