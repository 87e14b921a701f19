/*
 * Keeps a GCM registration id cached in its own preference store. It registers again when the id
 * is missing, when the app's versionCode has changed, or when the stored expiry time has passed.
 * registerNewId calls GoogleCloudMessaging.register, and saveRegistration stores the id, the
 * version and a seven-day expiry. The check methods validate the device, the account and the
 * manifest for GCM, and throw on the first problem they find. Two pieces of state are shared
 * across calls: the lazily created GoogleCloudMessaging instance and the registrationChanged flag.
 */
package com.arcsoft.privarex.upns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GcmManager {
	/**
	 * Read once, when the class is initialised, from whatever AppConfig.appMode is at that moment.
	 */
	private static String senderId = AppConfig.appMode.getUpnsSendId();

	private final static String KEY_REGISTRATION_ID = "registration_id";

	private final static String KEY_APP_VERSION = "appVersion";

	private final static String KEY_EXPIRATION_TIME = "onServerExpirationTimeMs";

	/**
	 * 1000*3600*24*7 = 604,800,000 ms, which is seven days. It is computed in int arithmetic and
	 * stays below Integer.MAX_VALUE.
	 */
	private final static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

	/**
	 * Created on the first registerNewId call and reused after that.
	 */
	static GoogleCloudMessaging gcm;

	/**
	 * Set to true after a successful registration; nothing in this class sets it back to false.
	 */
	private static boolean registrationChanged = false;
	private static final String TAG = "GcmManager";

	/**
	 * This can block on GoogleCloudMessaging.register when a new id is needed, so it belongs off
	 * the main thread. If registration fails it returns "" and saves nothing, so the next call
	 * tries again.
	 */
	public static String getRegistrationId(Context context) {
		final PreferenceStore prefs = getPreferences(context);
		String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
		if (TextUtils.isEmpty(registrationId)) {
			Logger.verbose(TAG, "Registration not found in local.");
			registrationId = registerNewId(context);
		} else	{
			// Integer.MIN_VALUE as the default forces a version mismatch when no version was
			// stored.
			int oldVersion = prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
			int newVersion = getAppVersion(context);
			if (oldVersion != newVersion || isRegistrationExpired(context)) {
				Logger.verbose(TAG, "App version changed or registration expired.");
				registrationId = registerNewId(context);
			}
		}
		return registrationId;
	}

	private static PreferenceStore getPreferences(Context context) {
		return PreferenceStore.open(context, "com.google.android.gcm");
	}

	public static boolean isRegistrationChanged() {
		Logger.info(TAG, "RegistrationChanged" + registrationChanged);
		return registrationChanged;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			// Turns the checked exception into an unchecked one, so callers need no handler.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private static boolean isRegistrationExpired(final Context context) {
		final PreferenceStore prefs = getPreferences(context);
		// With no stored expiry, the default of -1 makes the registration count as expired,
		// because the current time is always larger.
		long expirationTime = prefs.getLong(KEY_EXPIRATION_TIME, -1L);
		return System.currentTimeMillis() > expirationTime;
	}

	private static String registerNewId(final Context context) {
		Logger.info(TAG, "register new id start");
		String regId = "";
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			// If anything throws here, including an IOException from register, saving and the flag
			// update are skipped and regId stays "".
			regId = gcm.register(senderId);
			saveRegistration(context, regId);
			registrationChanged = true;
			Logger.info(TAG, "new registration id: " + regId);
		} catch (Exception ex) {
			Logger.warn(TAG, "RegisterNewId occur unexpectd error: " + ex.getMessage());
		}
		return regId;
	}

	/**
	 * Example: saved at time T, the expiry becomes T + 604,800,000 ms, so the first
	 * getRegistrationId call after seven days registers again.
	 */
	private static void saveRegistration(final Context context, String registrationId) {
		final PreferenceStore prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		Logger.verbose(TAG, "Saving regId on app version " + appVersion);
		prefs.putString(KEY_REGISTRATION_ID, registrationId);
		prefs.putInt(KEY_APP_VERSION, appVersion);
		long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
		Logger.verbose(TAG, "Setting registration expiry time to "
				+ new Timestamp(expirationTime));
		prefs.putLong(KEY_EXPIRATION_TIME, expirationTime);
		prefs.commit();
	}

	/**
	 * Throws UnsupportedOperationException below API level 8 (FROYO) or when the Google Play
	 * services package is not installed; otherwise it returns normally.
	 */
	public static void checkGooglePlayServices(Context context) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (sdkVersion < android.os.Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException(
					"Device must be at least API Level 8 (instead of "
							+ sdkVersion + ")");
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo("com.google.android.gms", 0);
		} catch (NameNotFoundException e) {
			throw new UnsupportedOperationException(
					"Device does not have package com.google.android.gms");
		}
	}

	/**
	 * The app must define <package>.permission.C2D_MESSAGE, declare at least one receiver, and
	 * protect at least one receiver with the c2dm SEND permission. checkReceivers then confirms
	 * that only those protected receivers handle the RECEIVE action.
	 */
	public static void checkManifestPermissions(Context context) {
		PackageManager packageManager = context.getPackageManager();

		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permissionName,
					PackageManager.GET_PERMISSIONS);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException("Application does not define "
					+ "permission " + permissionName);
		}

		PackageInfo receiversInfo;
		try {
			receiversInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_RECEIVERS);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException(
					"Could not get receivers for package " + packageName);
		}
		ActivityInfo[] receivers = receiversInfo.receivers;
		if (receivers == null || receivers.length == 0) {
			throw new IllegalStateException("No receiver for package "
					+ packageName);
		}
		Logger.verbose(TAG, "number of receivers for " + packageName + ": " + receivers.length);
		Set<String> allowedReceivers = new HashSet<String>();
		for (ActivityInfo receiver : receivers) {
			if ("com.google.android.c2dm.permission.SEND"
					.equals(receiver.permission)) {
				allowedReceivers.add(receiver.name);
			}
		}
		if (allowedReceivers.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive "
					+ "com.google.android.c2dm.permission.SEND");
		}
		checkReceivers(context, allowedReceivers,
				"com.google.android.c2dm.intent.RECEIVE");
	}

	/**
	 * Every receiver in this package that resolves the action must be in allowedReceivers; an
	 * empty result or any unprotected receiver throws IllegalStateException. Example: if receivers
	 * X (with SEND) and Y (without it) both handle RECEIVE, the check fails on Y.
	 */
	private static void checkReceivers(Context context,
			Set<String> allowedReceivers, String action) {

		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(
				intent, PackageManager.GET_INTENT_FILTERS);
		if (receivers.isEmpty()) {
			throw new IllegalStateException("No receivers for action " + action);
		}
		Logger.verbose(TAG,
				"Found " + receivers.size() + " receivers for action " + action);

		for (ResolveInfo receiver : receivers) {
			String name = receiver.activityInfo.name;
			if (!allowedReceivers.contains(name)) {
				throw new IllegalStateException(
						"Receiver "
								+ name
								+ " is not set with permission com.google.android.c2dm.permission.SEND");
			}
		}
	}

	/**
	 * Only devices below API 15 must have a Google account; on newer versions this method does
	 * nothing.
	 */
	public static void checkGoogleAccount(Context context) {

		if (DeviceUtils.getSdkVersion() < 15) {
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager
					.getAccountsByType("com.google");
			if (accounts == null || accounts.length <= 0) {
				throw new IllegalStateException("No Google account");
			}
			for (Account account : accounts) {
				Logger.info(TAG, "account: " + account.name);
			}
		}
	}
}
