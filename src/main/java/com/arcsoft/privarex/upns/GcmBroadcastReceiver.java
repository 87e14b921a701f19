/*
 * Handles incoming GCM broadcasts. A data message with non-empty content is either broadcast
 * inside the running app or, when the app is in the background, shown as a system notification if
 * the AppConfig flags allow it. Deleted, send-error and unknown message types are only logged, and
 * any exception is printed and swallowed.
 */
package com.arcsoft.privarex.upns;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	private final static String TAG = "GcmBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			String messageType = gcm.getMessageType(intent);
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String message = intent.getStringExtra("msgContext");
				String deviceId = intent.getStringExtra("DeviceID");
				String title = intent.getStringExtra("msgTitle");
				String timestamp = intent.getStringExtra("msgDateTime");
				// A value of -1 marks a message without a timestamp. A non-numeric timestamp makes
				// Long.valueOf throw NumberFormatException, which the outer catch swallows, so the
				// message is dropped.
				long messageDateTime = -1;
				if (!TextUtils.isEmpty(timestamp)){
					messageDateTime = Long.valueOf(timestamp);
				}
				Logger.verbose(TAG, String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s]", title, message, deviceId));
				if (!TextUtils.isEmpty(message)) {
					if (!AppConfig.isInBackground) {
						NotificationUtils.broadcastMessage(context, title, message, deviceId, messageDateTime);
					} else {
						// In effect, notifications must be on, and either all devices notify or
						// the sender's deviceId differs from currentDeviceId, ignoring case.
						// Example: with notifyAllDevices false, currentDeviceId "A1" and deviceId
						// "a1", no notification is shown; a null currentDeviceId also suppresses
						// it.
						if (AppConfig.receiveNotification && (AppConfig.notifyAllDevices || (!AppConfig.notifyAllDevices && AppConfig.currentDeviceId != null && !AppConfig.currentDeviceId.equalsIgnoreCase(deviceId)))){
							Logger.info(TAG, "generate notification");
							NotificationUtils.showNotification(context, title, message, deviceId, messageDateTime);
						}else {
							Logger.error(TAG, String.format("Notification ignored: %s, %s", AppConfig.notifyAllDevices, AppConfig.receiveNotification));
						}
					}
				} else {
					Logger.verbose(TAG, "skipped, content is broken");
				}
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Logger.verbose(TAG, "MESSAGE_TYPE_DELETED");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Logger.verbose(TAG, "MESSAGE_TYPE_SEND_ERROR");
			} else {
				Logger.verbose(TAG, "nonsupported message type: " + messageType);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs after the try/catch, so the broadcast result is RESULT_OK even when handling
		// failed.
		setResultCode(Activity.RESULT_OK);
	}
}
