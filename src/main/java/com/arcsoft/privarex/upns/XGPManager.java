/*
 * Starts the push client with the current app mode's credentials and turns each incoming push
 * message into a broadcast, a system notification, or nothing. The message handler compares the
 * pushed unified id with the one saved in the GeneralInfo preferences. It also reads AppConfig
 * flags (broadcastPush, receiveNotification, isInBackground, currentDeviceId); UPNSManager sets
 * receiveNotification during registration.
 */
package com.arcsoft.privarex.upns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.push.PushCallback;
import com.arcsoft.privarex.push.XgPushHelper;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.Map;

public class XGPManager extends XgPushHelper {
    private static final String TAG = "XGPManager";

    public static void startXgp(final Context context) {
        setDebugMode(context, true);
        setAccessCredentials(context, AppConfig.appMode.getXgPushId(),  AppConfig.appMode.getXgPushKey());
        Log.e("XGPManager","the xgpid = " + AppConfig.appMode.getXgPushId());
        initPush(context, new PushCallback() {
            @Override
            public void onMessage(Map<String, String> data) {
                Log.i(XGPManager.TAG, "\u5904\u7406\u4fe1\u9e3d\u901a\u77e5\uff1a" + data);
				PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");
                // Saved login values; each is null when nothing was stored under its key.
                String unifiedIDLocal = store.getString("com.talmera.aws.unifiedID", null);
				String cToken = store.getString("com.talmera.aws.cloudtoken", null);
                String strLoginWith = store.getString("com.talmera.aws.LoginWith", null);
				Log.i(XGPManager.TAG, String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", cToken, unifiedIDLocal, strLoginWith));

				String msg = data.get("com.arcsoft.privarex.xgpushsdk.msg");
				String title = data.get("com.arcsoft.privarex.xgpushsdk.title");
				String deviceId = data.get("com.arcsoft.privarex.xgpushsdk.deviceid");
				String strDate = data.get("com.arcsoft.privarex.xgpushsdk.date");
				String pushedUnifiedId = data.get("com.arcsoft.privarex.xgpushsdk.unifiedid");
				// An absent or empty date becomes -1, so the notification helpers always get a
				// number.
				long date = TextUtils.isEmpty(strDate) ? -1 : Long.valueOf(strDate).longValue();
				Log.i(XGPManager.TAG, String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], date=[%s], unifiedId=[%s]", new Object[]{title, msg, deviceId, strDate, pushedUnifiedId}));
				// Passes when the message text, cloud token and both unified ids are present, or,
				// in HemuPro mode, whenever a login method is saved. That second branch can let a
				// null pushed id through, which the next check catches.
				if ((!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(cToken) && !TextUtils.isEmpty(pushedUnifiedId) && !TextUtils.isEmpty(unifiedIDLocal)) || (AppConfig.appMode == AppMode.HemuPro && !TextUtils.isEmpty(strLoginWith))) {
					// Messages addressed to a different unified id than the saved one are dropped
					// without a log.
					if (pushedUnifiedId != null && pushedUnifiedId.equals(unifiedIDLocal)) {
						Log.i(XGPManager.TAG, "Push is ready to show or broadcast : " + data);
						if (AppConfig.broadcastPush) {
                            NotificationUtils.broadcastMessage(context, title, msg, deviceId, date);
						} else if (!AppConfig.receiveNotification || (!AppConfig.isInBackground && (AppConfig.isInBackground || AppConfig.currentDeviceId == null || AppConfig.currentDeviceId.equalsIgnoreCase(deviceId)))) {
							Log.e(XGPManager.TAG, String.format("Notification ignored: %s, %s", new Object[]{Boolean.valueOf(AppConfig.isInBackground), Boolean.valueOf(AppConfig.receiveNotification)}));
                        } else {
                            Log.i(XGPManager.TAG, "generate notification");
                            NotificationUtils.showNotification(context, title, msg, deviceId, date);
                        }
                    }
                }
            }
        });
    }
}
