/*
 * onCreateView wires the page. Tapping a scanned network copies its name into the name field and
 * clears the password, and the next button runs confirmNetwork. Each time the page becomes
 * visible, loadWifiList rescans and refreshes the adapter from wifiList. confirmNetwork writes the
 * name and password into the callback's DeviceSession and moves the flow on, so nothing is stored
 * until the user confirms.
 */
package com.privarex.ipc.discovery;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.DeviceSession;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "input_wifi" page of the add-camera flow (a page fragment, despite its name): the user
 * picks the home network the camera is to join from the phone's Wi-Fi scan, or types its name, and
 * gives its password. Both go into the setup info that the QR code or the smart-link broadcast
 * carries to the camera.
 */
public class WifiDiscoveryActivity extends AddCameraBaseFragment {

	/** The 2.4 GHz networks of the last scan, one per name, the strongest first found kept. */
	final List<WifiSignalInfo> wifiList = new ArrayList<WifiSignalInfo>();
	private WifiListAdapter adapter;
	private EditText ssidEdit;
	private EditText passwordEdit;

	@Override
	public String getFragmentName() {
		return "input_wifi";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_input_wifi, null);
		ssidEdit = (EditText) findView(R.id.add_camera_input_wifi_et_ssid);
		passwordEdit = (EditText) findView(R.id.add_camera_input_wifi_et_password);
		ListView listView = (ListView) findView(R.id.add_camera_input_wifi_lv_wifi);
		adapter = new WifiListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WifiSignalInfo wifi = adapter.getWifiAt(position);
				ssidEdit.setText(wifi.getSsid());
				// Cleared because a password typed for the previous choice belongs to a different
				// network.
				passwordEdit.setText("");
				passwordEdit.requestFocus();
			}
		});
		findView(R.id.add_camera_input_wifi_btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmNetwork();
			}
		});
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Scans again each time the page shows, as the phone may have moved.
		if (isVisibleToUser && adapter != null) {
			loadWifiList(true);
		}
	}

	/**
	 * Fills wifiList from the phone's last Wi-Fi scan and asks for a new one. The camera joins only
	 * 2.4 GHz networks, so 5 GHz ones are left out, as are hidden ones. The network the phone is on
	 * is marked connected and, while no name is typed, put into the name field.
	 */
	final void loadWifiList(boolean notify) {
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		// startScan returns at once, and getScanResults gives the results of the last finished
		// scan, so a fresh scan shows up on a later call.
		wifiManager.startScan();
		List<ScanResult> results = wifiManager.getScanResults();
		WifiInfo connection = wifiManager.getConnectionInfo();
		String connectedBssid = connection != null ? connection.getBSSID() : null;

		Map<String, DiscoveryMessage.WifiInfo> networks = new HashMap<String, DiscoveryMessage.WifiInfo>();
		List<String> order = new ArrayList<String>();
		if (results != null) {
			for (ScanResult result : results) {
				// frequency is in MHz. 2.4 GHz channels, about 2412 to 2484, pass, and 5 GHz ones
				// from about 5170 are dropped. An empty SSID marks a hidden network.
				if (TextUtils.isEmpty(result.SSID) || result.frequency > 4000) {
					continue;
				}
				DiscoveryMessage.WifiInfo info = new DiscoveryMessage.WifiInfo();
				info.deviceId = result.BSSID;
				info.ssid = result.SSID;
				// The fields are used as they stand. password gets the capabilities string, and
				// encryptType gets the signal level, 0 to 4 from calculateSignalLevel with 5
				// levels. flags is 1 only for the access point whose BSSID matches the connection,
				// ignoring case, so a null connection gives 0 for all.
				info.password = result.capabilities;
				info.encryptType = WifiManager.calculateSignalLevel(result.level, 5);
				info.flags = result.BSSID != null && result.BSSID.equalsIgnoreCase(connectedBssid) ? 1 : 0;
				DiscoveryMessage.WifiInfo known = networks.get(result.SSID);
				// order keeps names in first-seen order. A later access point with the same name
				// replaces the kept one when its level is higher or it is the connected one. For
				// example, levels 2 then 4 keep the second, and 3 then 3 keep the first.
				if (known == null) {
					order.add(result.SSID);
					networks.put(result.SSID, info);
				} else if (known.encryptType < info.encryptType || info.flags == 1) {
					networks.put(result.SSID, info);
				}
			}
		}

		wifiList.clear();
		for (String ssid : order) {
			WifiSignalInfo wifi = new WifiSignalInfo(activity, networks.get(ssid));
			wifiList.add(wifi);
			// Only an empty name field is filled, so a rescan never overwrites a name the user
			// typed.
			if (wifi.connected && ssidEdit != null && TextUtils.isEmpty(ssidEdit.getText())) {
				ssidEdit.setText(wifi.getSsid());
			}
		}
		Logger.debug("WifiDiscoveryActivity", String.format("%d networks found", wifiList.size()));
		// With notify false the list changes but the adapter is not told.
		if (notify) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts the network name and password into the setup info and goes on: to the QR code, or in
	 * smart-link mode (1) straight to waiting while the broadcast carries them.
	 */
	private void confirmNetwork() {
		// The name is trimmed but the password is not, so spaces in a password are kept. An empty
		// password is allowed.
		String ssid = ssidEdit.getText().toString().trim();
		if (TextUtils.isEmpty(ssid)) {
			DeviceUtils.showToast(activity, R.string.network_empty);
			return;
		}
		DeviceUtils.hideKeyboard(activity, passwordEdit);
		DeviceSession info = getCallback().getQrCodeInfo();
		info.setHost(ssid);
		info.setCredential(passwordEdit.getText().toString());
		getCallback().setLoading(true);
		if (getCallback().getSetupMode() == 1) {
			getCallback().refresh();
			getCallback().goToStep("waiting");
		} else {
			getCallback().nextStep();
		}
	}
}
