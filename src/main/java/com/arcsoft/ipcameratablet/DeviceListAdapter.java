/*
 * A list adapter whose rows switch with activity.currentState: state 1001 shows device thumbnails
 * from devices, 1002 shows Wi-Fi networks from wifiList, and 1003 shows storage choices from
 * nasDevices. Any other state gives an empty list. getCount, getItem and getView all read the same
 * state, so each call reflects the state at that moment. In state 1003 a click also saves the
 * chosen storage and sends it to every device in devices.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.arcsoft.privarex.discovery.CredentialMessage;
import com.arcsoft.privarex.utils.PreferenceStore;

public class DeviceListAdapter extends BaseAdapter{

	final SearchDeviceTabletActivity activity;
	
	public DeviceListAdapter(SearchDeviceTabletActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		switch(activity.currentState){
		case 1001:
			return activity.devices.size();
		case 1002:
			return activity.wifiList.size();
		case 1003:
			return activity.nasDevices.size();
		default:
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		// An out-of-range index throws inside the try and is logged; it and an unknown state both
		// return null.
		try{
		switch(activity.currentState){
		case 1001:
			return activity.devices.get(pos);
		case 1002:
			return activity.wifiList.get(pos);
		case 1003:
			return activity.nasDevices.get(pos);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * On an empty list size() - 1 is -1, so no position matches. In state 1002 the last row
	 * becomes the "others" entry.
	 */
	public boolean isLastItem(int pos) {
		switch(activity.currentState){
		case 1001:
			return pos == activity.devices.size() - 1;
		case 1002:
			return pos == activity.wifiList.size() - 1;
		case 1003:
			return pos == activity.nasDevices.size() - 1;
		}
		return false;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		switch(activity.currentState){
		case 1001:
		{
			final DeviceItem item = (DeviceItem) getItem(pos);
			View v = convertView;
			
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
				v = inflater.inflate(R.layout.device_list_item, null);
			}
	
			v.setPadding(4, 2, 4, 0);
			View ll = v.findViewById(R.id.device_item_image_ll);
			LinearLayout.LayoutParams l_ll = (LinearLayout.LayoutParams) ll.getLayoutParams();
			// Width is a third of the screen minus 17 dp, and height keeps 16:9. Example:
			// screenWidth 1200 at density 2 gives 400 - 34 = 366 wide and 366 * 9 / 16 = 205 high,
			// after integer division.
			l_ll.width = activity.screenWidth/3 - (int) (17 * activity.density);
			l_ll.height = l_ll.width * 9 / 16;
			ll.setLayoutParams(l_ll);
		
			ImageView imageView = (ImageView) v.findViewById(R.id.device_item_image);
			imageView.setImageBitmap(item.getThumbnail());
			
			TextView tv = (TextView) v.findViewById(R.id.device_item_name);
			tv.setText(item.getName());
			
			ImageView iv = (ImageView) v.findViewById(R.id.device_setting_icon);
			// The tag carries the item, so the shared itemClickListener can tell which device's
			// settings icon was tapped.
			iv.setTag(item);
			iv.setOnClickListener(activity.itemClickListener);
			
			RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.device_item_loading);
			// The loading overlay stays visible while the item's thumbnail state is 1, meaning no
			// bitmap has been set yet.
			if (item.getThumbnailState() == 1){
				rl.setVisibility(View.VISIBLE);
			}
			else
				rl.setVisibility(View.GONE);
			return v;
		}
		case 1002:
		{
			final View v;
			final WifiSignalInfo item = (WifiSignalInfo) getItem(pos);
			if (item==null) return null;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();
	            v = (LinearLayout) vi.inflate(R.layout.wifi_item, null);
			} else {
	            v = convertView;
			}
			
			TextView textView = (TextView) v.findViewById(R.id.wifi_item_tv_name);
			// The last row shows the "others" string and an arrow icon instead of an SSID and
			// signal icon.
			textView.setText(isLastItem(pos)?activity.getString(R.string.others):item.getSsid());
			if (item.connected){
				textView.setTextColor(0xff339bc1);
			}
			else
				textView.setTextColor(0xff000000);
			textView = (TextView) v.findViewById(R.id.wifi_item_tv_description);
			textView.setText(item.getSecurityLabel());
			textView.setVisibility(TextUtils.isEmpty(item.getSecurityLabel())?View.GONE:View.VISIBLE);
			
			ImageView imageView = (ImageView) v.findViewById(R.id.wifi_item_iv_signal_strength);
			// The signal icon depends on whether a security type is present and on the signal
			// level.
			final Bitmap bmp = isLastItem(pos)?activity.getArrowBitmap() :activity.getWifiIcon(!TextUtils.isEmpty(item.getSecurityType()), item.signalLevel);
			imageView.setImageBitmap(bmp);
			
			return v;
		}
		case 1003:
		{
			View v = convertView;
			final DeviceItem item = (DeviceItem) getItem(pos);
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
				v = inflater.inflate(R.layout.nas_list_item, null);
			}
			v.setTag(item);
			TextView titleView = (TextView) v.findViewById(R.id.device_item_name);
			titleView.setText(item.name);
			
			final ImageButton choose = (ImageButton)v.findViewById(R.id.choose_nas);
			// The position is stored as a tag and read at click time, so a recycled view acts on
			// the row it was last bound to.
			choose.setTag(Integer.valueOf(pos));
			choose.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					int tag = ((Integer) choose.getTag()).intValue();
					// Moves the selection, redraws the list so the radio marks follow it, and
					// clears the cloud option's radio.
					activity.selectedIndex = tag;
					activity.nasListView.setSelection(tag);
					activity.nasListView.invalidateViews();
					
					activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
					
					try {
						final DeviceItem nasDevice = activity.nasDevices.get(activity.selectedIndex);
						
						if (nasDevice != null){
							// The chosen storage's address and name are saved under "GeneralInfo".
							PreferenceStore store = PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo");
							store.putString("com.talmera.aws.StorageDestination", nasDevice.getAddress()).commit();
							store.putString("com.talmera.aws.StorageName", nasDevice.getName()).commit();
						}
						
						// the selected storage is pushed to every discovered camera
						CredentialMessage credMessage = new CredentialMessage();
						// The storage uid is sent as the password and its address as the username,
						// with request code 9005, to each device in devices.
						credMessage.password = nasDevice.getUid();
						credMessage.username = nasDevice.getAddress();
						
						for(DeviceItem deviceItem: activity.devices){
							activity.wifiSearcher.requestThumb(deviceItem.getAddress(), deviceItem.getUid(), 9005, credMessage);
						}
					}catch(Exception err){
						err.printStackTrace();
					}
					}
			});
			// The radio image is set on every bind because recycled views carry the previous row's
			// image.
			if (pos == activity.selectedIndex){
				choose.setImageResource(R.drawable.setup_3_radio_c);
			}
			else{
				choose.setImageResource(R.drawable.setup_3_radio_n);
			}
			
			return v;
		}
		}
		return null;
	}
	
}
