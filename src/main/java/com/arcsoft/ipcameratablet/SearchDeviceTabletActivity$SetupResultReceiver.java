/*
 * Routes the setup broadcasts, by action string, into the activity's shared state: devices,
 * wifiList, deviceMap and deviceCacheMap. Rename and Wi-Fi list results update the lists and ask
 * the handler for a redraw. Wi-Fi account results are either collected per camera in deviceMap
 * until every entry in devices has answered, or, in setup mode 2, handed to a waiting thread.
 * Login results map a result code to a search start or a message, and storage results update
 * deviceCacheMap until no entry is pending. The first three actions are compared ignoring case;
 * the login and storage actions must match exactly.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.discovery.DiscoveryMessage;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the setup broadcasts for the search screen: device rename, Wi-Fi list, Wi-Fi account
 * result, login result and storage destination result.
 */
class SearchDeviceTabletActivity$SetupResultReceiver extends BroadcastReceiver {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$SetupResultReceiver(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // answered becomes 1 only in the storage branch, once every cached entry has a result; no
        // other branch reads it.
        int answered = 0;
        // The intent must carry an action, because this string is compared directly below.
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
            String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
            boolean succeeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult",
                    false);
            String deviceName = (String) intent.getCharSequenceExtra("com.talmera.aws.devicename");
            // A failed result or a missing source address leaves the device list untouched; only
            // the first device whose address matches is renamed.
            if ((succeeded) && (srcId != null)) {
                Iterator iterator = activity.devices.iterator();
                while (true) {
                    if (!iterator.hasNext())
                        return;
                    DeviceItem device = (DeviceItem) iterator.next();
                    if (!srcId.equalsIgnoreCase(device.getAddress()))
                        continue;
                    device.setName(deviceName);
                    // The adapter is refreshed once, right after the matched device is renamed.
                    activity.refreshAdapter();
                    break;
                }
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
            // The list and progress are refreshed before the extras are read, so they update even
            // when the Wi-Fi list is missing.
            activity.refreshList();
            activity.dismissProgress();
            // The intent must carry extras; only the list entry itself may be absent, which leads
            // to the toast branch.
            ArrayList wifiInfos = (ArrayList) intent.getExtras().getSerializable(
                    "com.talmera.aws.WifiInfoList");
            if (wifiInfos != null) {
                // The old list is cleared only when a new one has arrived, so a failed fetch keeps
                // the previous networks.
                activity.wifiList.clear();
                Iterator iterator = wifiInfos.iterator();
                while (iterator.hasNext()) {
                    DiscoveryMessage.WifiInfo wifiInfo = (DiscoveryMessage.WifiInfo) iterator.next();
                    // Each DiscoveryMessage.WifiInfo is wrapped in a WifiSignalInfo bound to the
                    // activity, in the order it arrived.
                    activity.wifiList.add(new WifiSignalInfo(activity, wifiInfo));
                }
                // A blank SSID entry is always appended last; other code relies on it being the
                // final element and never marks it connected.
                activity.wifiList.add(WifiSignalInfo.createForSsid(activity, ""));
                activity.handler.sendEmptyMessage(7);
            } else {
                DeviceUtils.showToast(activity, activity.getString(R.string.get_wifi_failed));
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
            // deviceMap is locked because results for several cameras arrive here and the
            // completion check counts its entries.
            synchronized (activity.deviceMap) {
                // srcId may be null; in the per-camera path it is still used as the map key.
                String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                String title = (String) intent.getCharSequenceExtra("com.talmera.aws.Title");
                boolean succeeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult",
                        false);
                // In setup mode 2 one success hands off to a background thread that waits for the
                // network flag instead of collecting per-camera results.
                if (AppConfig.appMode.getSdkType() == 2) {
                    // A failure is reported at once, and no waiting thread is started.
                    if (!succeeded) {
                    	activity.dismissProgress();
                        activity.showInfoDialog(activity.getString(R.string.set_wifi_failed));
                    } else {
                        // The wait runs on its own thread so onReceive returns at once instead of
                        // sleeping for up to a minute.
                        Thread thread = new Thread(new SearchDeviceTabletActivity$SetupResultReceiver$DisconnectWaitRunnable(this));
                        thread.setName("WaitWifiDisconnect");
                        thread.start();
                    }
                } else {
                	// Results are keyed by source address, so a repeated reply from the same
                	// camera replaces its entry instead of adding to the count.
                	activity.deviceMap.put(srcId, new NamedToggle(title, succeeded));
                    // report only once every camera has answered
                    if (activity.deviceMap.size() == activity.devices.size()) {
                    	activity.dismissProgress();
                        StringBuilder connectedNames = new StringBuilder();
                        StringBuilder disconnectedNames = new StringBuilder();
                        // Each camera title goes to the connected or the disconnected group
                        // according to its result flag, each on its own tab-indented line.
                        Iterator keyIterator = activity.deviceMap.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            String key = (String) keyIterator.next();
                            if (activity.deviceMap.get(key).isEnabled()) {
                                connectedNames.append("\n\t"
                                        + activity.deviceMap.get(key).getName());
                                continue;
                            }
                            disconnectedNames.append("\n\t"
                                    + activity.deviceMap.get(key).getName());
                        }
                        // No failed camera means the selected network is marked connected in the
                        // list; otherwise a dialog lists both groups.
                        if (disconnectedNames.length() == 0) {
                            Iterator wifiIterator = activity.wifiList.iterator();
                            while (wifiIterator.hasNext()) {
                                WifiSignalInfo wifiInfo = (WifiSignalInfo) wifiIterator.next();
                                if (!wifiInfo.getBssid().equalsIgnoreCase(activity.selectedWifiName))
                                    continue;
                                boolean connected = false;
                                // Same rule as the waiting thread: a match at the last index is
                                // set to not connected.
                                if (activity.wifiList
                                        .indexOf(wifiInfo) != activity.wifiList
                                        .size() - 1)
                                    connected = true;
                                wifiInfo.setConnected(connected);
                                activity.handler.sendEmptyMessage(7);
                                break;
                            }
                        } else {
                            // The headings are inserted only now, so an empty connected group
                            // still shows its heading.
                            connectedNames.insert(0, activity.getString(R.string.connected) + ":");
                            disconnectedNames.insert(0, activity.getString(R.string.disconnected) + ":");
                            // Example: camera A succeeds and camera B fails, giving the connected
                            // heading with A, a blank line, then the disconnected heading with B.
                            String message = connectedNames.toString() + "\n\n" + disconnectedNames.toString();
                            activity.showInfoDialog(message);
                            // The map is cleared only after a partial failure; on full success it
                            // keeps its entries until the next connect attempt clears it.
                            activity.deviceMap.clear();
                        }
                    }
                }
            }
        } else if (action.equals("com.talmera.aws.logincompleted")) {
        	activity.dismissProgress();
            // A missing result code reads as -1, which is reported as a wrong user name or
            // password.
            int resultCode = intent.getIntExtra("com.talmera.aws.resultcode", -1);
            // Code 0 starts the device search. Each other listed code picks its own message, and
            // any unlisted code falls to the generic login failure.
            if (resultCode == 0) {
            	activity.startSearch();
            } else if ((resultCode == -1) || (resultCode == -5)) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.username_password_wrong));
            } else if ((resultCode == -3) || (resultCode == -4)) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.network_error));
            } else if (resultCode == -6) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.remind_active_account));
            } else if (resultCode == -8) {
                // This case and the final fallback use their own title strings instead of the info
                // title.
                activity.showMessageDialog(activity.getResources().getString(R.string.hmm),
                        activity.getString(R.string.user_not_exsit));
            } else {
                activity.showMessageDialog(activity.getResources().getString(R.string.uh_oh),
                		activity.getString(R.string.login_failed));
            }
        } else if (action.equals("com.talmera.aws.SetRecordDevice")) {
            // Read with getStringExtra here, while the other actions read the source as a
            // CharSequence extra.
            String srcId = intent.getStringExtra("com.talmera.aws.src");
            // Only addresses already present in the cache are tracked; replies from any other
            // device are ignored.
            if ((activity.deviceCacheMap == null) || (!activity.deviceCacheMap.containsKey(srcId)))
                return;
            boolean succeeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
            if (succeeded)
            	activity.deviceCacheMap.put(srcId, 1);
            else
                activity.deviceCacheMap.put(srcId, -1);
            // 0 = still pending, 1 = succeeded, -1 = failed
            Iterator iterator = activity.deviceCacheMap.keySet().iterator();
            // allSucceeded stays true only if no entry is -1; the loop stops early at the first pending
            // 0, leaving answered at 0 so nothing is reported yet.
            boolean allSucceeded = true;
            // Example: any entry still at 0 stops the loop and nothing is reported; entries 1 and
            // -1 alone finish the loop with answered 1 and allSucceeded false.
            while (true) {
                if (!iterator.hasNext()) {
                    answered = 1;
                    break;
                }
                String key = (String) iterator.next();
                if (activity.deviceCacheMap.get(key).intValue() == 0) {
                    break;
                }
                if (activity.deviceCacheMap.get(key).intValue() == -1)
                    allSucceeded = false;
            }
            if (answered != 0) {
                // On success the chosen destination is saved and the cloud radio shows checked
                // only for the value "ArcSoftCloud".
                if (allSucceeded) {
                    String destination = intent.getStringExtra("com.talmera.aws.StorageDestination");
                    // Without a destination extra, the preference and the radio image stay as they
                    // were, but the cache is still cleared.
                    if (destination != null) {
                    	PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo")
                                .putString("com.talmera.aws.StorageDestination", destination).commit();
                        if (activity.cloudChooseButton != null) {
                            if (destination.equals("ArcSoftCloud")) {
                            	activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
                            } else {
                                activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
                            }
                        }
                    }
                    // Once the cache is empty, the containsKey check above ignores any later
                    // storage reply.
                    activity.deviceCacheMap.clear();
                } else {
                    // On failure the cache is kept, so the failed entries remain -1.
                    DeviceUtils.showToast(activity, activity.getString(R.string.set_storage_failed));
                }
                // The progress stays up while any camera is pending and is dismissed once all have
                // answered, on success or on failure.
                activity.dismissProgress();
            }
        }
    }
}
