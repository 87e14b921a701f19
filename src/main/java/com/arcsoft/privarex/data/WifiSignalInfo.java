/*
 * Describes one Wi-Fi network for display, built either from a discovery message's WifiInfo or
 * from a WifiStatusMessage, and turns its fields into localized labels. Each constructor first
 * copies the source fields, then loads five signal-strength strings from resources, so
 * getSignalText needs no further resource lookups. getSecurityLabel still uses the stored Context
 * for its connected and secured-with strings, while getSecurityType builds a short code from the
 * raw security text.
 */
package com.arcsoft.privarex.data;

import android.content.Context;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.xmpp.WifiStatusMessage;

public class WifiSignalInfo {
	
	/**
	 * Fields are public, and createForSsid overwrites them directly after construction.
	 */
	public String bssid;

	public String ssid;

	public String security;

	public int signalLevel = 0;

	public boolean connected = false;

	public int rank = 0;

	public WifiSignalInfo(Context ctx, DiscoveryMessage.WifiInfo info) {
		applyWifiInfo(info);
		context = ctx;
		notInRangeText = context.getResources().getString(R.string.signal_not_in_range);
		poorText = context.getResources().getString(R.string.signal_poor);
		fairText = context.getResources().getString(R.string.signal_fair);
		goodText = context.getResources().getString(R.string.signal_good);
		excellentText = context.getResources().getString(R.string.signal_excellent);
	}

	public WifiSignalInfo(Context ctx, WifiStatusMessage wifiStatus) {
		applyWifiStatus(wifiStatus);
		context = ctx;
		notInRangeText = context.getResources().getString(R.string.signal_not_in_range);
		poorText = context.getResources().getString(R.string.signal_poor);
		fairText = context.getResources().getString(R.string.signal_fair);
		goodText = context.getResources().getString(R.string.signal_good);
		excellentText = context.getResources().getString(R.string.signal_excellent);
	}

	/**
	 * A null info leaves the defaults: signal level 0, not connected, null strings. connected is
	 * true only when flags equals 1.
	 */
	private void applyWifiInfo(DiscoveryMessage.WifiInfo info) {
		if (info != null) {
			this.bssid = info.deviceId;
			this.ssid = info.ssid;
			this.signalLevel = info.encryptType;
			this.security = info.password;
			this.connected = (info.flags == 1);
		}
	}
	
	/**
	 * A null message leaves the same defaults; connected is true only when the connect state
	 * equals 1.
	 */
	private void applyWifiStatus(WifiStatusMessage wifiStatus) {
		if (wifiStatus != null) {
			this.bssid = wifiStatus.getBssid();
			this.ssid = wifiStatus.getSsid();
			this.signalLevel = wifiStatus.getSignal();
			this.security = wifiStatus.getSecurity();
			this.connected = (wifiStatus.getConnectState() == 1);
		}
	}
	
	public String getBssid() {
		return this.bssid;
	}
	
	public String getSsid() {
		return this.ssid;
	}
	
	public String getSecurity() {
		return this.security;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Kept for getSecurityLabel, which resolves its strings on each call.
	 */
	private Context context;

	/**
	 * A connected network gets the connected string whatever its security. Otherwise the label is
	 * built from substrings of the raw security text, e.g. "wpa2-psk" gives " WPA/WPA2" inside the
	 * secured-with format, and a null or unmatched text gives "".
	 */
	public String getSecurityLabel() {
		String label = "";

		if (connected) {
			label = context.getString(R.string.connected);
		} else {
			StringBuilder security = new StringBuilder();
			if (this.security != null) {
				// Any text containing wpa2 also contains wpa, so WPA is appended first and WPA2
				// follows after a slash.
				if (this.security.toLowerCase().contains("wpa")) {
					security.append(" WPA");
				}
				if (this.security.toLowerCase().contains("wpa2")) {
					if (security.length() == 0) {
						security.append(" WPA2");
					} else {
						security.append("/WPA2");
					}
				}
				// WEP is appended only when no WPA variant matched.
				if (this.security.toLowerCase().contains("wep")) {
					if (security.length() == 0) {
						security.append(" WEP");
					}
				}
			}
			// The assembled text starts with a space, which separates it inside the secured-with
			// format string.
			label = TextUtils.isEmpty(security.toString())?
					security.toString(): String.format(context.getString(R.string.secured_with),
					security.toString());
		}
		return label;
	}
	
	/**
	 * Same substring tests as getSecurityLabel, plus PSK and no leading space: "WPA2-PSK" gives
	 * "WPA/WPA2 PSK", "WEP" gives "WEP", and null or unmatched text gives "".
	 */
	public String getSecurityType() {
		StringBuilder security = new StringBuilder();
		if(this.security != null) {
			if (this.security.toLowerCase().contains("wpa")) {
				security.append("WPA");
			}
			if (this.security.toLowerCase().contains("wpa2")) {
				if (security.length() == 0) {
					security.append("WPA2");
				} else {
					security.append("/WPA2");
				}
			}
			if (this.security.toLowerCase().contains("psk")) {
				if (security.length() == 0) {
					security.append("PSK");
				} else {
					security.append(" PSK");
				}
			}
			if (this.security.toLowerCase().contains("wep")) {
				if (security.length() == 0) {
					security.append("WEP");
				}
			}
		}
		if(security.length() == 0) {
			security.append("");
		}
		
		return security.toString();
	}

	private final String notInRangeText;
	
	private final String poorText;
	
	private final String fairText;
	
	private final String goodText;
	
	private final String excellentText;
	
	/**
	 * Levels 1 to 3 map to poor, fair and good, and 4 and 5 both map to excellent. Level 0 and any
	 * value outside 0 to 5 show not in range.
	 */
	public String getSignalText() {
		String signalText = notInRangeText;
		switch (signalLevel) {
		case 0:
			signalText = notInRangeText;
			break;
		case 1:
			signalText = poorText;
			break;
		case 2:
			signalText = fairText;
			break;
		case 3:
			signalText = goodText;
			break;
		case 4:
		case 5:
			signalText = excellentText;
			break;
		}
		return signalText;
	}

	/**
	 * Builds an entry for a network known only by its SSID. The constructor runs on a fixed status
	 * message, then the SSID is replaced, connected is forced false, and security and bssid are
	 * reset, so getSecurityLabel reports it as secured with WPA.
	 */
	public static WifiSignalInfo createForSsid(Context context, String ssid) {
		WifiSignalInfo tempInfo = new WifiSignalInfo(context, new WifiStatusMessage("bssid", "ssid","WPA", null));
		tempInfo.ssid = ssid;
		tempInfo.connected = false;
		tempInfo.security = "WPA";
		tempInfo.bssid = "bssid";
		return tempInfo;
	}

}
