/*
 * Runs when the user confirms a network in the Wi-Fi dialog. It checks the SSID and the password
 * confirmation, moves the connected mark off the earlier network, stores the new BSSID in
 * selectedWifiName, shows a progress message and starts one SetWifiAccountTask thread per device.
 * Results arrive later as account-completed broadcasts, whose receiver compares deviceMap against
 * devices to decide when every camera has answered. deviceMap, wifiList, selectedWifiName and
 * searchStarted are shared with that receiver and its waiting thread.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.discovery.CredentialMessage;
import com.arcsoft.privarex.discovery.ExtendedAccountMessage;
import com.arcsoft.privarex.discovery.SetWifiAccountTask;
import com.arcsoft.privarex.discovery.ShowCallback;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.Iterator;

/**
 * Confirm button of the Wi-Fi dialog: checks input, moves the connected mark and starts one
 * account task per camera.
 */
class SearchDeviceTabletActivity$WifiConnectButtonListener implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;
    final View view;
    /**
     * Holds the values typed into the dialog; the network, password and security mode are read
     * from it for every task.
     */
    final ShowCallback connectRequest;
    /**
     * The list entry the dialog was opened for; its BSSID becomes the new selection.
     */
    final WifiSignalInfo wifiItem;

    SearchDeviceTabletActivity$WifiConnectButtonListener(SearchDeviceTabletActivity activity, View view, ShowCallback connectRequest, WifiSignalInfo wifiItem) {
    	this.activity = activity;
    	this.view = view;
    	this.connectRequest = connectRequest;
    	this.wifiItem = wifiItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// The keyboard is hidden first, so it closes on both the error paths and the connect path.
    	DeviceUtils.hideKeyboard(activity, view);
        // On invalid input the dialog is shown again with the same item, because this click has
        // already closed it.
        if (connectRequest.isSsidEmpty()) {
            DeviceUtils.showToast(activity, activity.getString(R.string.network_empty));
            activity.showWifiDialog(wifiItem);
            return;
        }
        if (!connectRequest.isPasswordConfirmed()) {
            DeviceUtils.showToast(activity, activity.getString(R.string.confirm_password_failed));
            activity.showWifiDialog(wifiItem);
            return;
        }
        
        // Clears per-camera results from an earlier attempt so the completion count starts from
        // zero.
        activity.deviceMap.clear();
        
        // With a previous selection that entry is cleared by BSSID and the list refreshed;
        // otherwise the first entry flagged connected is cleared without a refresh.
        if (activity.selectedWifiName != null) {
            Iterator iterator = activity.wifiList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    WifiSignalInfo wifiInfo = (WifiSignalInfo) iterator.next();
                    if (!wifiInfo.bssid.equalsIgnoreCase(
                            activity.selectedWifiName))
                        continue;
                    wifiInfo.setConnected(false);
                    activity.handler.sendEmptyMessage(7);
                    // Only the first entry with the old BSSID is cleared.
                    break;
                } else {
                	break;
                }
            }
        } else {
            Iterator iterator = activity.wifiList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    WifiSignalInfo wifiInfo = (WifiSignalInfo) iterator.next();
                    // No message 7 is sent in this branch, so the cleared mark is not redrawn
                    // here.
                    if (!wifiInfo.connected)
                        continue;
                    wifiInfo.setConnected(false);
                    break;
                } else {
                	break;
                }
            }
        }
        // Set before the tasks start, so the receiver and the waiting thread match results against
        // the new network.
        activity.selectedWifiName = wifiItem.bssid;
        // The SSID shown comes from the dialog's network, not from wifiItem, so a name entered by
        // hand appears.
        activity.showProgress(null, String.format(activity.getString(R.string.connecting_to),
                connectRequest.getNetwork().getSsid()));
        Iterator deviceIterator = activity.devices.iterator();
        while (true) {
            if (deviceIterator.hasNext()) {
                DeviceItem device = (DeviceItem) deviceIterator.next();
                
                // In setup mode 2 with cloud storage enabled each camera is first told to use the
                // cloud destination before its Wi-Fi is set.
                if ((AppConfig.appMode.getSdkType() == 2) && (!AppConfig.cloudStorageDisabled)) {
                    CredentialMessage credential = new CredentialMessage();
                    credential.password = "0.0.0.0";
                    credential.username = "ArcSoftCloud";
                    // Needs the searcher created by an earlier search; it uses the same port,
                    // 9005, as the account task below.
                    activity.wifiSearcher.requestThumb(device.address,
                            device.uid, 9005, credential);
                }
                
                // Reset before each task so the waiting thread only sees a network change that
                // happens after this request.
                activity.searchStarted = false;
                ExtendedAccountMessage accountMessage = new ExtendedAccountMessage(
                		connectRequest.getNetwork(), connectRequest.getPassword(), activity.username, activity.password,
                        connectRequest.getSecurityMode());
                // Each task gets the device's uid, address and name, along with the account
                // message built from the dialog and the activity's login.
                SetWifiAccountTask task = new SetWifiAccountTask(
                		activity, device.uid, 9005,
                        accountMessage, device.address, device.getName());
                // Each camera gets its own thread; results come back through the
                // SetWifiAccountCompleted broadcast.
                new Thread(task).start();
            } else {
                // With an empty device list, nothing is sent after the progress is shown.
                break;
            }
        }
    }
}
