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
class SearchDeviceTabletActivity$1 extends BroadcastReceiver {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$1(SearchDeviceTabletActivity paramAnonymousSearchDeviceTabletActivity) {
    	activity = paramAnonymousSearchDeviceTabletActivity;
    }

    @Override
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
        boolean bool1 = true;
        int i = 0;
        String str1 = paramAnonymousIntent.getAction();
        if (str1.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
            String str29 = (String) paramAnonymousIntent.getCharSequenceExtra("com.talmera.aws.src");
            boolean bool24 = paramAnonymousIntent.getBooleanExtra("com.talmera.aws.ConfigResult",
                    false);
            String str30 = (String) paramAnonymousIntent.getCharSequenceExtra("com.talmera.aws.devicename");
            // A failed result or a missing source address leaves the device list untouched; only
            // the first device whose address matches is renamed.
            if ((bool24) && (str29 != null)) {
                Iterator localIterator4 = activity.devices.iterator();
                while (true) {
                    if (!localIterator4.hasNext())
                        return;
                    DeviceItem localDeviceItem = (DeviceItem) localIterator4.next();
                    if (!str29.equalsIgnoreCase(localDeviceItem.getAddress()))
                        continue;
                    localDeviceItem.setName(str30);
                    activity.refreshAdapter();
                    break;
                }
            }
        } else if (str1.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
            // The list and progress are refreshed before the extras are read, so they update even
            // when the Wi-Fi list is missing.
            activity.refreshList();
            activity.dismissProgress();
            ArrayList localArrayList = (ArrayList) paramAnonymousIntent.getExtras().getSerializable(
                    "com.talmera.aws.WifiInfoList");
            if (localArrayList != null) {
                activity.wifiList.clear();
                Iterator localIterator3 = localArrayList.iterator();
                while (localIterator3.hasNext()) {
                    DiscoveryMessage.WifiInfo localWifiInfo = (DiscoveryMessage.WifiInfo) localIterator3.next();
                    WifiSignalInfo localWifiSignalInfo2 = new WifiSignalInfo(activity, localWifiInfo);
                    activity.wifiList.add(localWifiSignalInfo2);
                }
                // A blank SSID entry is always appended last; other code relies on it being the
                // final element and never marks it connected.
                WifiSignalInfo localWifiSignalInfo1 = WifiSignalInfo.createForSsid(activity, "");
                activity.wifiList.add(localWifiSignalInfo1);
                activity.handler.sendEmptyMessage(7);
            } else {
                DeviceUtils.showToast(activity, activity.getString(R.string.get_wifi_failed));
            }
        } else if (str1.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
            // deviceMap is locked because results for several cameras arrive here and the
            // completion check counts its entries.
            synchronized (activity.deviceMap) {
                String str23 = (String) paramAnonymousIntent.getCharSequenceExtra("com.talmera.aws.src");
                String str24 = (String) paramAnonymousIntent.getCharSequenceExtra("com.talmera.aws.Title");
                boolean bool18 = paramAnonymousIntent.getBooleanExtra("com.talmera.aws.ConfigResult",
                        false);
                // In setup mode 2 one success hands off to a background thread that waits for the
                // network flag instead of collecting per-camera results.
                if (AppConfig.appMode.getSdkType() == 2) {
                    if (!bool18) {
                    	activity.dismissProgress();
                        activity.showInfoDialog(activity.getString(R.string.set_wifi_failed));
                    } else {
                        Thread localThread = new Thread(new SearchDeviceTabletActivity$1$1(this));
                        localThread.setName("WaitWifiDisconnect");
                        localThread.start();
                    }
                } else {
                	// Results are keyed by source address, so a repeated reply from the same
                	// camera replaces its entry instead of adding to the count.
                	activity.deviceMap.put(str23, new NamedToggle(str24, bool18));
                    // report only once every camera has answered
                    if (activity.deviceMap.size() == activity.devices.size()) {
                    	activity.dismissProgress();
                        StringBuilder localStringBuilder2 = new StringBuilder();
                        StringBuilder localStringBuilder3 = new StringBuilder();
                        Iterator localIterator5 = activity.deviceMap.keySet().iterator();
                        while (localIterator5.hasNext()) {
                            String str27 = (String) localIterator5.next();
                            if (((NamedToggle) activity.deviceMap.get(str27)).isEnabled()) {
                                localStringBuilder2.append("\n\t"
                                        + ((NamedToggle) activity.deviceMap.get(str27)).getName());
                                continue;
                            }
                            localStringBuilder3.append("\n\t"
                                    + ((NamedToggle) activity.deviceMap.get(str27)).getName());
                        }
                        // No failed camera means the selected network is marked connected in the
                        // list; otherwise a dialog lists both groups.
                        if (localStringBuilder3.length() == 0) {
                            Iterator localIterator6 = activity.wifiList.iterator();
                            while (localIterator6.hasNext()) {
                                WifiSignalInfo localWifiSignalInfo = (WifiSignalInfo) localIterator6.next();
                                if (!localWifiSignalInfo.getBssid().equalsIgnoreCase(activity.selectedWifiName))
                                    continue;
                                boolean bool23 = false;
                                if (activity.wifiList
                                        .indexOf(localWifiSignalInfo) != activity.wifiList
                                        .size() - 1)
                                    bool23 = bool1;
                                localWifiSignalInfo.setConnected(bool23);
                                activity.handler.sendEmptyMessage(7);
                                break;
                            }
                        } else {
                            localStringBuilder2.insert(0, activity.getString(R.string.connected) + ":");
                            localStringBuilder3.insert(0, activity.getString(R.string.disconnected) + ":");
                            String str28 = localStringBuilder2.toString() + "\n\n" + localStringBuilder3.toString();
                            activity.showInfoDialog(str28);
                            // The map is cleared only after a partial failure; on full success it
                            // keeps its entries until the next connect attempt clears it.
                            activity.deviceMap.clear();
                        }
                    }
                }
            }
        } else if (str1.equals("com.talmera.aws.logincompleted")) {
        	activity.dismissProgress();
            // A missing result code reads as -1, which is reported as a wrong user name or
            // password.
            int j = paramAnonymousIntent.getIntExtra("com.talmera.aws.resultcode", -1);
            if (j == 0) {
            	activity.startSearch();
            } else if ((j == -1) || (j == -5)) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.username_password_wrong));
            } else if ((j == -3) || (j == -4)) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.network_error));
            } else if (j == -6) {
            	activity.showMessageDialog(activity.getResources().getString(R.string.info_title),
                		activity.getString(R.string.remind_active_account));
            } else if (j == -8) {
                activity.showMessageDialog(activity.getResources().getString(R.string.hmm),
                        activity.getString(R.string.user_not_exsit));
            } else {
                activity.showMessageDialog(activity.getResources().getString(R.string.uh_oh),
                		activity.getString(R.string.login_failed));
            }
        } else if (str1.equals("com.talmera.aws.SetRecordDevice")) {
            String str11 = paramAnonymousIntent.getStringExtra("com.talmera.aws.src");
            // Only addresses already present in the cache are tracked; replies from any other
            // device are ignored.
            if ((activity.deviceCacheMap == null) || (!activity.deviceCacheMap.containsKey(str11)))
                return;
            boolean bool2 = paramAnonymousIntent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
            if (bool2)
            	activity.deviceCacheMap.put(str11, 1);
            else
                activity.deviceCacheMap.put(str11, -1);
            // 0 = still pending, 1 = succeeded, -1 = failed
            Iterator localIterator1 = activity.deviceCacheMap.keySet().iterator();
            // bool3 stays true only if no entry is -1; the loop stops early at the first pending
            // 0, leaving i at 0 so nothing is reported yet.
            boolean bool3 = bool1;
            while (true) {
                if (!localIterator1.hasNext()) {
                    i = 1;
                    break;
                }
                String str13 = (String) localIterator1.next();
                if (((Integer) activity.deviceCacheMap.get(str13)).intValue() == 0) {
                    break;
                }
                if (((Integer) activity.deviceCacheMap.get(str13)).intValue() == -1)
                    bool3 = false;
            }
            if (i != 0) {
                // On success the chosen destination is saved and the cloud radio shows checked
                // only for the value "ArcSoftCloud".
                if (bool3) {
                    String str12 = paramAnonymousIntent.getStringExtra("com.talmera.aws.StorageDestination");
                    if (str12 != null) {
                    	PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo")
                                .putString("com.talmera.aws.StorageDestination", str12).commit();
                        if (activity.cloudChooseButton != null) {
                            if (str12.equals("ArcSoftCloud")) {
                            	activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
                            } else {
                                activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
                            }
                        }
                    }
                    activity.deviceCacheMap.clear();
                } else {
                    // On failure the cache is kept, so the failed entries remain -1.
                    DeviceUtils.showToast(activity, activity.getString(R.string.set_storage_failed));
                }
                activity.dismissProgress();
            }
        }
    }
}
