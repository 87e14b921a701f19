/*
 * Holds the state of one network dialog: the WifiSignalInfo passed in, whether it is the "others"
 * entry, the picked security and whether a password is asked. setConnected, hidePasswordInput and
 * showSecurityOptions shape the view, and onDialogShown places focus once it is visible.
 * isSsidEmpty and isPasswordConfirmed test the input that getNetwork, getPassword and
 * getSecurityMode read out. getNetwork writes the typed name and picked security into the
 * WifiSignalInfo itself, so the object given to the constructor changes.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.WifiSignalInfo;

/**
 * Controller of the wifi_connect_dlg view, in which the user gives the home network a camera is to
 * join: its signal and security, the network name when the entry is "others" (an empty SSID), the
 * security picked from a list when it is not known, and the password typed twice.
 */
public class ShowCallback {

	final Context context;
	private final View view;
	private final WifiSignalInfo network;
	/** True for the "others" entry, whose network name the user types in. */
	private final boolean othersEntry;
	private final EditText ssidInput;
	private final EditText passwordInput;
	private final EditText confirmInput;
	/** The security picked from the list, or null while none is picked. */
	private String securityMode;
	/**
	 * True once the password is not asked, through hidePasswordInput or picking "none"; picking
	 * another security sets it false again.
	 */
	private boolean passwordHidden = false;

	public ShowCallback(Context context, View view, WifiSignalInfo network) {
		this.context = context;
		this.view = view;
		this.network = network;
		// A null or empty SSID makes this the "others" entry.
		othersEntry = TextUtils.isEmpty(network.getSsid());
		ssidInput = (EditText) view.findViewById(R.id.wifi_dlg_et_ssid);
		passwordInput = (EditText) view.findViewById(R.id.edtPwd);
		confirmInput = (EditText) view.findViewById(R.id.edtPwdConfirm);

		((TextView) view.findViewById(R.id.wifi_dlg_tv_signal)).setText(network.getSignalText());
		((TextView) view.findViewById(R.id.wifi_dlg_tv_security)).setText(network.getSecurityType());
		ssidInput.setVisibility(othersEntry ? View.VISIBLE : View.GONE);
		if (othersEntry) {
			view.findViewById(R.id.wifi_dlg_ll_signal).setVisibility(View.GONE);
			view.findViewById(R.id.wifi_dlg_ll_security).setVisibility(View.GONE);
		}
	}

	/** Shows the network as the one the camera is on: nothing to type, only its state. */
	public void setConnected(boolean connected) {
		int inputs = connected ? View.GONE : View.VISIBLE;
		// The name field shows only for an "others" entry that is not connected; e.g.
		// connected=true hides it even for "others".
		ssidInput.setVisibility(connected || !othersEntry ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.dialog_ll_password).setVisibility(inputs);
		view.findViewById(R.id.btn_security).setVisibility(inputs);
		// When connected, the network's security label replaces the security type shown at first.
		if (connected) {
			((TextView) view.findViewById(R.id.wifi_dlg_tv_security)).setText(network.getSecurityLabel());
		}
	}

	/** An open network needs no password: the password rows are hidden and not checked. */
	public void hidePasswordInput() {
		passwordHidden = true;
		// The fields are emptied so no earlier text stays behind, although getPassword already
		// returns empty while the password is not asked.
		passwordInput.setText("");
		confirmInput.setText("");
		view.findViewById(R.id.dialog_ll_password).setVisibility(View.GONE);
	}

	/**
	 * Fills the security list (none, WPA, WPA2, WEP) of the security_expand_layout; the security
	 * picked there is sent with the network, and picking none leaves the password empty.
	 */
	public void showSecurityOptions() {
		final WifiSecurityAdapter adapter = new WifiSecurityAdapter(this);
		ListView list = (ListView) view.findViewById(R.id.wifi_dlg_lv_security);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Position 0 is "none" and is stored as an empty string, not null, so getNetwork
				// still writes it over the network's security; other rows store the adapter's
				// name.
				securityMode = position == 0 ? "" : adapter.getSecurityName(position);
				((TextView) view.findViewById(R.id.wifi_dlg_tv_security)).setText(adapter.getSecurityName(position));
				// Only the flag changes here; the password rows keep whatever visibility they had.
				passwordHidden = position == 0;
				if (passwordHidden) {
					passwordInput.setText("");
					confirmInput.setText("");
				}
			}
		});
	}

	/** Whether the "others" entry still has no network name. */
	public boolean isSsidEmpty() {
		// Example: "others" with only spaces typed trims to empty and returns true; a scanned
		// network always returns false.
		return othersEntry && TextUtils.isEmpty(ssidInput.getText().toString().trim());
	}

	/** Whether the password was typed the same twice; always so when no password is asked. */
	public boolean isPasswordConfirmed() {
		// The comparison is exact, so case and spaces count; two empty fields count as confirmed.
		return passwordHidden || passwordInput.getText().toString().equals(confirmInput.getText().toString());
	}

	/** The chosen network; for the "others" entry it now carries the name and security given. */
	public WifiSignalInfo getNetwork() {
		if (othersEntry) {
			// The name is trimmed the same way isSsidEmpty checks it.
			network.ssid = ssidInput.getText().toString().trim();
		}
		if (securityMode != null) {
			// Only a picked security overwrites the network's own, so when nothing was picked the
			// scanned value stays.
			network.security = securityMode;
		}
		return network;
	}

	/** The password typed, empty when none is asked. */
	public String getPassword() {
		return passwordHidden ? "" : passwordInput.getText().toString();
	}

	/** The security sent with the network: the one picked from the list, else the network's own. */
	public String getSecurityMode() {
		// Unlike getNetwork, this reads without writing anything into the network.
		return securityMode != null ? securityMode : network.getSecurity();
	}

	/** Puts the cursor in the first field to fill once the dialog is on screen. */
	public void onDialogShown() {
		// "others" focuses the name field; otherwise the password gets focus, unless no password
		// is asked, in which case focus is left as it is.
		if (othersEntry) {
			ssidInput.requestFocus();
		} else if (!passwordHidden) {
			passwordInput.requestFocus();
		}
	}
}
