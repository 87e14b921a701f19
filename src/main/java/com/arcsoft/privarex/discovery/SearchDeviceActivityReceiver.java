/*
 * Applies device operation results to SearchDeviceActivity, branching on the broadcast action. A
 * rename updates the matching Wi-Fi item, and a Wi-Fi list result rebuilds networkInfos and asks
 * the handler to redraw with message 7. A Wi-Fi account result is either passed to a
 * WaitWifiDisconnectRunnable thread or tallied per device in deviceMap until every found item has
 * answered. A login result starts the new-camera wait or shows an error, and a record storage
 * result is tallied in storageMap until no device is still waiting.
 */
package com.arcsoft.privarex.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

class SearchDeviceActivityReceiver extends BroadcastReceiver {

	final SearchDeviceActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
			String srcid = (String) intent
					.getCharSequenceExtra("com.talmera.aws.src");
			boolean ret = intent.getBooleanExtra(
					"com.talmera.aws.ConfigResult", false);
			String deviceName = (String) intent
					.getCharSequenceExtra("com.talmera.aws.devicename");
			// Only a successful result with a source id renames anything; the first item whose id
			// matches, ignoring case, is changed and the list redrawn, and an unmatched id changes
			// nothing.
			if (ret && null != srcid) {
				for (DeviceItem item : this.activity.wifiItems) {
					if (srcid.equalsIgnoreCase(item.getDeviceId())) {
						item.setDeviceName(deviceName);
						activity.refreshAdapter();
						return;
					}
				}
			}
		}
		else if (action.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
			// The list refresh and progress dismissal happen before the extras are read, so they
			// run even when no Wi-Fi list came back.
			activity.refreshList();
			activity.dismissProgress();
			@SuppressWarnings("unchecked")
			ArrayList<DiscoveryMessage.WifiInfo> wifiInfos = (ArrayList<DiscoveryMessage.WifiInfo>) intent.getExtras()
					.getSerializable("com.talmera.aws.WifiInfoList");
			if (null != wifiInfos) {													
				activity.networkInfos.clear();
				for (DiscoveryMessage.WifiInfo info : wifiInfos) {
					WifiSignalInfo wifiSignalInfo = new WifiSignalInfo(activity, info);
					activity.networkInfos.add(wifiSignalInfo);
				}
				// An entry with an empty SSID is always appended last; the connected marking below
				// sets false for that last position, e.g. with four entries a match at index 3
				// gets false and a match at index 1 gets true.
				activity.networkInfos.add(WifiSignalInfo.createForSsid(activity,
						""));
				activity.handler.sendEmptyMessage(7);
			} 
			else {
				DeviceUtils.showToast(activity, activity.getString(R.string.get_wifi_failed));
			}
		}
		else if (action.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
			// Every read and write of deviceMap in this branch happens while holding its monitor.
			synchronized (this.activity.deviceMap) {
				String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
				String name = (String) intent.getCharSequenceExtra("com.talmera.aws.Title");
				boolean retCode = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
				// With SDK type 2 nothing is tallied: a failure shows an error at once, while
				// success waits on a background thread for NetworkStateReceiver to set
				// searchStarted.
				if(AppConfig.appMode.getSdkType() == 2) {
					if (!retCode) {
						activity.dismissProgress();
						activity.showInfoDialog(activity.getString(R.string.set_wifi_failed));
					} else {
						Thread waitDisconThread = new Thread(new WaitWifiDisconnectRunnable(this));
						waitDisconThread.setName("WaitWifiDisconnect");
						waitDisconThread.start();
					}				
				} else {
					// Entries are keyed by source id, so a repeated answer from one device
					// replaces its entry; the summary runs only when the count equals the number
					// of found Wi-Fi items, e.g. 3 of 3.
					activity.deviceMap.put(srcId, new NamedToggle(name, retCode));
					if (activity.deviceMap.size() == activity.wifiItems.size()) {
						activity.dismissProgress();						
						StringBuilder conncetedName = new StringBuilder();
						StringBuilder unconnectedName = new StringBuilder();
						for (String key : activity.deviceMap.keySet()) {
							if (activity.deviceMap.get(key).isEnabled()) {
								conncetedName.append("\n\t" + activity.deviceMap.get(key).getName());
							} else {
								unconnectedName.append("\n\t" + activity.deviceMap.get(key).getName());
							}
						}
						// Every device connected: the network entry whose BSSID equals
						// selectedSsid, ignoring case, is marked, and the list is redrawn.
						if (unconnectedName.length() == 0) {
							// set all success
							for (WifiSignalInfo info : activity.networkInfos) {
								if (info.getBssid().equalsIgnoreCase(
										activity.selectedSsid)) {
									info.setConnected(activity.networkInfos.indexOf(info) != activity.networkInfos
											.size() - 1);
									activity.handler.sendEmptyMessage(7);
									break;
								}
							}
						} else {
							// The message is the connected heading with its names, a blank line,
							// then the disconnected heading with its names, each name on its own
							// tab-indented line; clearing deviceMap starts the next round empty.
							conncetedName.insert(0, activity.getString(R.string.connected) + ":");
							unconnectedName.insert(0, activity.getString(R.string.disconnected) + ":");
							String message = conncetedName.toString() + "\n\n" + unconnectedName.toString();
							activity.showInfoDialog(message);
							activity.deviceMap.clear();
						}
					}
				}				
			}
		}
		else if (action.equals("com.talmera.aws.logincompleted")) {
			EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step3);
			activity.dismissProgress();
			// A missing result code reads as -1. Code 0 is success; -1 and -5 show wrong
			// credentials, -3 and -4 a network error, -6 an inactive account, -8 an unknown user,
			// and any other value a generic login failure.
			int resultCode = intent.getIntExtra(
					"com.talmera.aws.resultcode", -1);
			if (0 == resultCode) {
				// Done waits for the camera that took the network to join the account, then adds it.
				activity.showProgress(null, activity.getString(R.string.updating));
				new Thread(new SearchDeviceActivity$WaitForNewCameraRunnable(activity), "WaitForNewCamera").start();
			} else if (-1 == resultCode || -5 == resultCode) {
				activity.showMessageDialog(
						activity.getResources().getString(R.string.info_title),
						activity.getString(R.string.username_password_wrong));
			} else if (-3 == resultCode || -4 == resultCode) {
				activity.showMessageDialog(
						activity.getResources().getString(R.string.info_title),
						activity.getString(R.string.network_error));
			} else if (-6 == resultCode) {
				activity.showMessageDialog(
						activity.getResources().getString(R.string.hmm),
						activity.getString(R.string.remind_active_account));
			} else if (-8 == resultCode) {
				activity.showMessageDialog(
						activity.getResources().getString(R.string.hmm),
						activity.getString(R.string.user_not_exsit));
			} else
				activity.showMessageDialog(
						activity.getResources().getString(R.string.uh_oh),
						activity.getString(R.string.login_failed));
		}

		else if (action.equals("com.talmera.aws.SetRecordDevice")) {
			String srcid = intent.getStringExtra("com.talmera.aws.src");
			// Results count only when storageMap exists and already holds the reporting device, so
			// unregistered devices are ignored.
			if (null == activity.storageMap)
				return;
			if (!activity.storageMap.containsKey(srcid))
				return;

			// A device's entry goes from 0 to 1 on success or to -1 on failure; the loop below
			// treats 0 as still waiting.
			boolean ret = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
			if (ret) {
				activity.storageMap.put(srcid, 1);
			} else {
				activity.storageMap.put(srcid, -1);
			}

			Iterator<String> iterator = activity.storageMap.keySet().iterator();
			boolean complete = true;
			boolean success = true;
			// The scan stops at the first 0 because the round is incomplete, and any -1 marks it
			// failed: {A:1, B:-1} is complete but failed, while {A:1, B:0} returns early.
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (activity.storageMap.get(key) == 0) {
					complete = false;
					break;
				}
				if (activity.storageMap.get(key) == -1) {
					success = false;
				}
			}
			if (!complete)
				return;

			if (success) {
				// The saved destination is taken from the intent that completed the round.
				String value = intent.getStringExtra("com.talmera.aws.StorageDestination");
				if (null != value) {
					// save the new storage destination
					PreferenceStore profile = PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo");
					profile.putString("com.talmera.aws.StorageDestination", value).commit();
					if (null != activity.cloudButton) {
						// The cloud radio image shows as checked only for the cloud destination
						// compared here; any other value shows it unchecked.
						if (value.equals("ArcSoftCloud"))
							activity.cloudButton
									.setImageResource(R.drawable.setup_3_radio_c);
						else
							activity.cloudButton
									.setImageResource(R.drawable.setup_3_radio_n);
					}
				}
				// Clearing the map after success ends the round, so later results for these
				// devices are ignored until they are registered again.
				activity.storageMap.clear();
			} else {
				// set failed
				String cloudencrecordstorage = activity
						.getString(R.string.set_storage_failed);
				DeviceUtils.showToast(activity, cloudencrecordstorage);
			}
			// Progress is dismissed only once every device has answered, whether the round
			// succeeded or failed.
			activity.dismissProgress();
		}
	}

	SearchDeviceActivityReceiver(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
