/*
 * Feeds the Wi-Fi network list by reading rows straight from the owning activity's wifiList, which
 * the constructor asks the activity to load. Each row shows the SSID, a signal icon chosen by
 * encryption and level, and a name color that marks the connected network. Signal bitmaps are
 * decoded from resources the first time they are needed and then kept in fields, so at most ten
 * are decoded per adapter and later rows reuse them.
 */
package com.privarex.ipc.discovery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;

/**
 * Adapter for item views of the Wi-Fi network list.
 */
class WifiListAdapter extends BaseAdapter {
	final WifiDiscoveryActivity owner;
	
	public WifiListAdapter(WifiDiscoveryActivity owner) {
		this.owner = owner;
		// Asks the owner to load with false on construction. The adapter keeps no copy, so counts
		// and rows always come from the owner's current wifiList, and the adapter must be notified
		// when that list changes.
		owner.loadWifiList(false);
	}
	
	public int getCount() {
		// Size of the owner's list at call time.
		return owner.wifiList.size();
	}
	
	public Object getItem(int position) {
		return getWifiAt(position);
	}
	
	public WifiSignalInfo getWifiAt(int position) {
		return owner.wifiList.get(position);
	}
	
	public long getItemId(int position) {
		// The row id is the position itself, so ids do not stay with a network if the list is
		// reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiSignalInfo wifi = getWifiAt(position);
		// A null entry in the list gives a null row view.
		if (wifi == null) {
			return null;
		}
		
		// Reuses a recycled row when one is given. Every field below is set on each call, so
		// nothing from the previous row survives.
		if (convertView == null) {
			convertView = owner.activity.getLayoutInflater().inflate(R.layout.wifi_item, null);
		}
		
		// Show network name
		TextView tvName = (TextView) convertView.findViewById(R.id.wifi_item_tv_name);
		// SSID shown as stored, with no fallback for an empty name.
		tvName.setText(wifi.ssid);
		
		// Show signal strength
		ImageView ivSignalStrength = (ImageView) convertView.findViewById(R.id.wifi_item_iv_signal_strength);
		// Any non-empty security type counts as encrypted and picks the wifi0e to wifi4e set; an
		// empty or null type picks wifi0 to wifi4.
		Bitmap signalIcon = getSignalIcon(!TextUtils.isEmpty(wifi.getSecurityType()), wifi.signalLevel);
		ivSignalStrength.setImageBitmap(signalIcon);	
		
		// Show capability
		TextView tvDescription = (TextView) convertView.findViewById(R.id.wifi_item_tv_description);
		tvDescription.setText(wifi.getSecurityLabel());
		if (TextUtils.isEmpty(wifi.getSecurityLabel())) {
		}
		tvDescription.setVisibility(View.GONE);
		
		// Show connection status
		if (wifi.connected) {
			// Both branches set a color list, so a recycled row never keeps the connected style.
			tvName.setTextColor(owner.getResources().getColorStateList(R.color.text_menu_detail_style));
		} else {
			tvName.setTextColor(owner.getResources().getColorStateList(R.color.text_menu_style));
		}
			
		return convertView;
	}
	
	// Cache icon images
	private Bitmap signalIcon0Active;
	/**
	 * Fields named Active hold the encrypted icon set and the others the open set; each stays null
	 * until getSignalIcon first needs it.
	 */
	private Bitmap signalIcon1Active;
	private Bitmap signalIcon2Active;
	private Bitmap signalIcon3Active;
	private Bitmap signalIcon4Active;
	private Bitmap signalIcon0;
	private Bitmap signalIcon1;
	private Bitmap signalIcon2;
	private Bitmap signalIcon3;
	private Bitmap signalIcon4;
	
	/**
	 * Get signal strength icon based on the wireless security setting and signal level.
	 */
	private Bitmap getSignalIcon(boolean isEncrypted, int level) {
		// Levels 0 to 3 have their own icon, 4 and 5 share the level-4 icon, and any other value,
		// including negatives, falls back to level 0. For example, encrypted level 5 returns
		// wifi4e and open level 7 returns wifi0.
		Bitmap signalIcon;
		
		if (isEncrypted) {
			switch(level) {
			case 0:
				if (signalIcon0Active == null) {
					signalIcon0Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi0e);
				}
				signalIcon = signalIcon0Active;
				break;
			case 1:
				if (signalIcon1Active == null) {
					signalIcon1Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi1e);
				}
				signalIcon = signalIcon1Active;
				break;
			case 2:
				if (signalIcon2Active == null) {
					signalIcon2Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi2e);
				}
				signalIcon = signalIcon2Active;
				break;
			case 3:
				if (signalIcon3Active == null) {
					signalIcon3Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi3e);
				}
				signalIcon = signalIcon3Active;
				break;
			case 4:
			case 5:
				if (signalIcon4Active == null) {
					signalIcon4Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi4e);
				}
				signalIcon = signalIcon4Active;
				break;
			// An out-of-range level fills and reuses the level-0 cache slot, so it shares one
			// bitmap with level 0.
			default:
				if (signalIcon0Active == null) {
					signalIcon0Active = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi0e);
				}
				signalIcon = signalIcon0Active;
				break;
			}
		} else {
			switch(level) {
			case 0:
				if (signalIcon0 == null) {
					signalIcon0 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi0);
				}
				signalIcon = signalIcon0;
				break;
			case 1:
				if (signalIcon1 == null) {
					signalIcon1 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi1);
				}
				signalIcon = signalIcon1;
				break;
			case 2:
				if (signalIcon2 == null) {
					signalIcon2 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi2);
				}
				signalIcon = signalIcon2;
				break;
			case 3:
				if (signalIcon3 == null) {
					signalIcon3 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi3);
				}
				signalIcon = signalIcon3;
				break;
			case 4:
			case 5:
				if (signalIcon4 == null) {
					signalIcon4 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi4);
				}
				signalIcon = signalIcon4;
				break;
			default:
				if (signalIcon0 == null) {
					signalIcon0 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.wifi0);
				}
				signalIcon = signalIcon0;
				break;
			}
		}
		
		return signalIcon;
	}
}
