/*
 * Bridges the Tencent XG push SDK to the app: initPush installs a notification handler that
 * flattens each notification into a string map and passes it to a PushCallback, and the remaining
 * static methods forward token, debug and credential settings to XGPushConfig. Device registration
 * runs either fire-and-forget or blocking. registerAndWait shares the static registerSuccess flag
 * and lock with its SDK callbacks and parks the calling thread on the lock until one of them
 * reports. Because both are static, concurrent registerAndWait calls share one result flag and one
 * monitor.
 */
package com.arcsoft.privarex.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XgPushHelper {

	static boolean registerSuccess = false;
	static final Object lock = new Object();

	/**
	 * Turns SDK debug logging on unconditionally before installing the handler; the anonymous
	 * handler keeps the given callback for every later notification.
	 */
	public static void initPush(Context context, final PushCallback callback) {
		/* 打开调试开关 */
		XGPushConfig.enableDebug(context, true);
		
		/* 注册通知处理器 */
		XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {

			@Override
			public void handleNotify(XGNotifaction notifaction) {
				Log.i("XGPBaseManager", "处理信鸽通知：" + notifaction);
				// Title and content always go into the map; date, unified id and device id are
				// added only when the custom-content JSON carries msgDateTime, unifiedId or
				// DeviceID respectively.
				String customContent = notifaction.getCustomContent();
				Map<String, String> message = new HashMap<String, String>();
				message.put("com.arcsoft.privarex.xgpushsdk.msg", notifaction.getContent());
				message.put("com.arcsoft.privarex.xgpushsdk.title", notifaction.getTitle());
				try {
					JSONObject jsonObj = new JSONObject(customContent);

					if (jsonObj.has("msgDateTime")) {
						message.put("com.arcsoft.privarex.xgpushsdk.date", jsonObj.getString("msgDateTime"));
					}
					if (jsonObj.has("unifiedId")) {
						message.put("com.arcsoft.privarex.xgpushsdk.unifiedid", jsonObj.getString("unifiedId"));
					}
					if (jsonObj.has("DeviceID")) {
						message.put("com.arcsoft.privarex.xgpushsdk.deviceid", jsonObj.getString("DeviceID"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The callback is invoked for every notification, with message and title even when
				// the custom content does not parse.
				callback.onMessage(message);
			}
		});
	}
	
	/**
	 * 获取Token
	 */
	public static String getToken(Context context) {
		// Passes the context straight to the SDK; no registration check is made here.
		return XGPushConfig.getToken(context);
	}

	/**
	 * 设置调试模式
	 * 
	 * @param isDebugMode 是否调试模式
	 */
	public static void setDebugMode(Context context, boolean isDebugMode) {
		XGPushConfig.enableDebug(context, isDebugMode);
	}

	/**
	 * 设置AccessId和Key
	 * 
	 * @param accessId 信鸽注册ID
	 * @param accessKey 信鸽注册Key
	 */
	public static void setAccessCredentials(Context context, long accessId, String accessKey) {
		// Only stores the id and key through XGPushConfig; neither registration method sets them
		// itself.
		XGPushConfig.setAccessId(context, accessId);
		XGPushConfig.setAccessKey(context, accessKey);
	}

	/**
	 * 向信鸽注册设备，并等待注册最终结果
	 * 
	 * @return 是否注册成功
	 */
	public static boolean registerAndWait(Context context) {
		// Cleared before registering so a success left from an earlier call is never returned for
		// this one.
		registerSuccess = false;

		// A one-element array so the anonymous callbacks can flip a value held by this call's
		// frame, while the wait loop reads it under the same lock.
		final boolean[] done = { false };

		// 注册设备
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			// On success and failure alike, the flag and completion are written and the waiter is
			// woken while holding the lock the caller waits on.
			public void onSuccess(Object data, int flag) {
				Log.i("XGPBaseManager", "Register success. Token is : " + data);
				
				synchronized (lock) {
					done[0] = true;
					registerSuccess = true;
					lock.notify();
				}
			}

			public void onFail(Object data, int errCode, String msg) {
				Log.i("XGPBaseManager", "Register failed. Error message is : " + msg + "  data is : " + data
						+ " errCode is " + errCode);
				
				synchronized (lock) {
					registerSuccess = false;
					done[0] = true;
					lock.notify();
				}
			}
		});

		synchronized (lock) {
			try {
				// Waits until a callback has marked completion, so a notify that happens before
				// this wait starts is not missed; an interrupt returns whatever the flag holds.
				while (!done[0]) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				// ignore
				e.printStackTrace();
			}
		}

		// Reads the flag last set by this registration's callback, or false when the wait was
		// interrupted before any callback ran.
		return registerSuccess ? true : false;
	}
	
	/**
	 * 向信鸽注册设备
	 */
	public static void registerAsync(Context context) {
		// 注册设备
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			// Only logs the outcome; nothing records whether this registration succeeded.
			public void onSuccess(Object data, int flag) {
				Log.i("XGPBaseManager", "Register success. Token is : " + data);
			}

			public void onFail(Object data, int errCode, String msg) {
				Log.i("XGPBaseManager", "Register failed. Error message is : " + msg + "  data is : " + data
						+ " errCode is " + errCode);
			}
		});
	}
	
}
