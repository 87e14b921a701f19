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
class SearchDeviceTabletActivity$10 implements DialogInterface.OnClickListener {
    final SearchDeviceTabletActivity activity;
    final View view;
    final ShowCallback connectRequest;
    final WifiSignalInfo wifiItem;

    SearchDeviceTabletActivity$10(SearchDeviceTabletActivity paramSearchDeviceTabletActivity, View paramView, ShowCallback paramShowCallback, WifiSignalInfo paramWifiSignalInfo) {
    	activity = paramSearchDeviceTabletActivity;
    	view = paramView;
    	connectRequest = paramShowCallback;
    	wifiItem = paramWifiSignalInfo;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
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
            Iterator localIterator = activity.wifiList.iterator();
            while (true) {
                if (localIterator.hasNext()) {
                    WifiSignalInfo localWifiSignalInfo = (WifiSignalInfo) localIterator.next();
                    if (!localWifiSignalInfo.bssid.equalsIgnoreCase(
                            activity.selectedWifiName))
                        continue;
                    localWifiSignalInfo.setConnected(false);
                    activity.handler.sendEmptyMessage(7);
                    break;
                } else {
                	break;
                }
            }
        } else {
            Iterator localIterator2 = activity.wifiList.iterator();
            while (true) {
                if (localIterator2.hasNext()) {
                    WifiSignalInfo localWifiSignalInfo2 = (WifiSignalInfo) localIterator2.next();
                    if (!localWifiSignalInfo2.connected)
                        continue;
                    localWifiSignalInfo2.setConnected(false);
                    break;
                } else {
                	break;
                }
            }
        }
        activity.selectedWifiName = wifiItem.bssid;
        activity.showProgress(null, String.format(activity.getString(R.string.connecting_to),
                connectRequest.getNetwork().getSsid()));
        Iterator localIterator3 = activity.devices.iterator();
        while (true) {
            if (localIterator3.hasNext()) {
                DeviceItem localDeviceItem = (DeviceItem) localIterator3.next();
                
                // In setup mode 2 with cloud storage enabled each camera is first told to use the
                // cloud destination before its Wi-Fi is set.
                if ((AppConfig.appMode.getSdkType() == 2) && (!AppConfig.cloudStorageDisabled)) {
                    CredentialMessage localCredentialMessage = new CredentialMessage();
                    localCredentialMessage.password = "0.0.0.0";
                    localCredentialMessage.username = "ArcSoftCloud";
                    activity.wifiSearcher.requestThumb(localDeviceItem.address,
                            localDeviceItem.uid, 9005, localCredentialMessage);
                }
                
                // Reset before each task so the waiting thread only sees a network change that
                // happens after this request.
                activity.searchStarted = false;
                ExtendedAccountMessage localExtendedAccountMessage = new ExtendedAccountMessage(
                		connectRequest.getNetwork(), connectRequest.getPassword(), activity.username, activity.password,
                        connectRequest.getSecurityMode());
                SetWifiAccountTask localSetWifiAccountTask = new SetWifiAccountTask(
                		activity, localDeviceItem.uid, 9005,
                        localExtendedAccountMessage, localDeviceItem.address, localDeviceItem.getName());
                // Each camera gets its own thread; results come back through the
                // SetWifiAccountCompleted broadcast.
                new Thread(localSetWifiAccountTask).start();
            } else {
                break;
            }
        }
    }
}
