/*
 * Mostly stateless helpers that read the phone's configuration, system services and display
 * metrics on each call and return plain values. The only state is one static progress dialog,
 * replaced by showProgressDialog and closed by dismissProgressDialog, and a flag that makes init
 * load the native libraries once per process. Logging goes through Logger under one tag, and the
 * dump methods print collections and maps item by item.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers about the phone or tablet the app runs on: its screen, keyboard, system settings and
 * native libraries, plus the app's toasts and shared progress dialog.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * One dialog for the whole app. It keeps the context it was shown with until
     * dismissProgressDialog releases it.
     */
    private static ProgressDialog progressDialog;

    /**
     * Guarded by the synchronized init.
     */
    private static boolean initialized;

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // resId is a string resource that Toast resolves itself.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an indeterminate progress dialog that the user cannot cancel, until
     * dismissProgressDialog closes it. Only one is shown at a time.
     */
    public static void showProgressDialog(Context context) {
        // Dismissing first keeps an earlier dialog, possibly from another screen, from staying up
        // with no reference left to close it.
        dismissProgressDialog();
        // No title or message, indeterminate, and not cancelable, so back and outside touches
        // leave it up.
        progressDialog = ProgressDialog.show(context, null, null, true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True on a phone-sized screen (smaller than the large screen class). Phones are held in
     * portrait and use the phone screens; larger devices use the tablet ones.
     */
    public static boolean isPhone(Context context) {
        // The mask keeps only the size bits: small (1) and normal (2) count as phones, large (3)
        // and xlarge (4) do not, and undefined (0) also counts as a phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Whether the screen is in portrait right now.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether the screen is in landscape right now.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps the activity in the orientation it has now.
     */
    public static void lockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_LOCKED keeps whichever rotation is current, not a fixed portrait or
        // landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Whether the system setting "auto-rotate screen" is on.
     */
    public static boolean isAutoRotateOn(Context context) {
        // Defaults to 0 when the setting is missing, which counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Whether this device can set up cameras, which is done over Wi-Fi.
     */
    public static boolean canAddDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /**
     * Whether the camera's Wi-Fi can be changed from the app directly, which needs the camera's
     * live connection (its Wi-Fi commands go over it); otherwise the camera is set up again.
     */
    public static boolean isSupportChangeWifi(String srcId) {
        return PeerManager.isConnected(srcId);
    }

    /**
     * Hides the soft keyboard shown for view; callers pass the activity's current focus, so a null
     * view (nothing focused, no keyboard) does nothing.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; flags 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the input method may decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display, system bars included: its height goes in size[0] and its width in
     * size[1].
     */
    public static void getScreenSize(Activity activity, int[] size) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars, unlike getDisplayMetrics used by getScreenWidth
        // and getScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Height goes first, so callers read size[0] as height and size[1] as width.
        size[0] = metrics.heightPixels;
        size[1] = metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A name lookup in the platform's resources; when the name is not found the id is 0 and
        // the method returns 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height the navigation bar takes at the bottom of the display: the whole display's height
     * less the height apps may use. 0 when there is no such bar.
     */
    public static int getBottomBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        windowManager.getDefaultDisplay().getMetrics(usable);
        // Example: a real height of 1920 and a usable height of 1794 give 126. With the bar at the
        // side in landscape the heights match and the result is 0, and max keeps it from going
        // negative.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    public static int getPixelFormat() {
        return PixelFormat.RGBA_8888;
    }

    /**
     * The app's name as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The user agent of the platform's HTTP stack.
     */
    public static String getUserAgent(Context context) {
        // Null when the property is not set.
        return System.getProperty("http.agent");
    }

    /**
     * The network the phone uses now: the Wi-Fi name when on Wi-Fi, otherwise the kind of network
     * (such as "MOBILE"), or an empty string with no network.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives an empty string.
        if (network == null || !network.isConnected()) {
            return "";
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String ssid = info != null ? info.getSSID() : null;
            if (!TextUtils.isEmpty(ssid)) {
                // The system puts a name that is valid text in double quotes.
                if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        // Also reached on Wi-Fi when no name is known, giving the type name, such as "WIFI".
        return network.getTypeName();
    }

    /**
     * Class names of the activities on top of this app's tasks.
     */
    public static List<String> getRunningActivities(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> names = new ArrayList<String>();
        // getAppTasks lists only this app's own tasks; tasks with no top activity are skipped.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.topActivity != null) {
                names.add(info.topActivity.getClassName());
            }
        }
        return names;
    }

    /**
     * True for a name of digits only, which is taken as a phone number rather than an e-mail
     * address.
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * Pattern for dates shown to the user, in the phone's locale.
     */
    public static SimpleDateFormat getDateFormat(Context context) {
        // A fixed year-month-day pattern with hyphens; the locale only affects the digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Pattern for times of day, following the phone's 12/24-hour setting.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        // "hh" pads the 12-hour clock, giving "09:05 PM", while 24-hour mode gives "21:05".
        return new SimpleDateFormat(is24Hour(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }

    /**
     * Pattern for a running clock, date and time to the second.
     */
    public static SimpleDateFormat createDateFormat() {
        // Formats in the JVM's default zone, not the shared zone of DateFormats.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static boolean is24Hour(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * The folder of the camera thumbnails kept by the app.
     */
    public static String getThumbDirectory(Context context) {
        // Builds the path only; the folder is not created here.
        return new File(context.getFilesDir(), "thumbnail").getAbsolutePath();
    }

    /**
     * The thumbnail file of the camera with this id.
     */
    public static String getThumbnailPath(Context context, String cameraId) {
        // The camera id is used as the file name, with ".jpg" appended.
        return new File(getThumbDirectory(context), cameraId + ".jpg").getAbsolutePath();
    }

    /**
     * The URL without its query, where tokens and signatures are passed, for the log.
     */
    public static String formatLogUrl(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        // Example: "a/b?x=1" is logged as "a/b?..."; a URL with no '?' is returned whole.
        return query < 0 ? url : url.substring(0, query) + "?...";
    }

    /**
     * Loads the named native library of the app. A library that cannot be loaded is logged, and
     * the calls into it fail later.
     */
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught; other errors from System.loadLibrary propagate
            // to the caller.
            Logger.error(TAG, "Failed to load library " + name + ": " + e.getMessage());
        }
    }

    /**
     * Loads, once, the native libraries the maker's SDKs are built on.
     */
    public static synchronized void init() {
        if (!initialized) {
            // Set before loading, so a library that fails is not tried again on later calls.
            initialized = true;
            loadLibrary("stlport_shared");
            loadLibrary("crypto.so");
            loadLibrary("ssl.so");
        }
    }

    /**
     * Logs every item, one per line.
     */
    public static void dump(Collection<?> items) {
        if (items == null) {
            // A null argument is logged rather than throwing.
            Logger.debug(TAG, "dump: null");
            return;
        }
        Logger.debug(TAG, "dump: " + items.size() + " items");
        for (Object item : items) {
            // String.valueOf prints a null item as "null".
            Logger.debug(TAG, String.valueOf(item));
        }
    }

    /**
     * Logs every entry, one per line.
     */
    public static void dump(Map<?, ?> items) {
        if (items == null) {
            Logger.debug(TAG, "dump: null");
            return;
        }
        Logger.debug(TAG, "dump: " + items.size() + " entries");
        for (Map.Entry<?, ?> entry : items.entrySet()) {
            // Keys and values go through string concatenation, so nulls print as "null".
            Logger.debug(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Logs every known camera.
     */
    public static void dumpDeviceStates() {
        dump(CameraManager.getInstance().getCameras());
    }
}
