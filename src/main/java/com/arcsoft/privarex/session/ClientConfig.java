/*
 * Keeps the session in static fields that are guarded by the class lock and loaded lazily. Every
 * static getter and setter calls ensureLoaded first, so the first access reads the stored values.
 * A setter then writes the field and the preference together. Because loading always happens
 * before a setter changes anything, a later load can never overwrite a set value. Permissions are
 * stored as one comma-joined string of codes and rebuilt into a CameraPermissions on load.
 */
package com.arcsoft.privarex.session;

import android.text.TextUtils;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The store (HemuPro) session of the signed-in store user, as the store sign-in gives it: the
 * store (region) and its name (app key), the client id, the store session id (private id) and the
 * user's camera permissions. Each value is kept in the "GeneralInfo" preferences as it is set, so
 * that a new process finds the last sign-in's session again through {@link #ensureLoaded}. Before
 * any sign-in the values are null and nothing is permitted.
 */
public final class ClientConfig {

    private static final String KEY_REGION = "com.talmera.aws.SmbRegion";
    private static final String KEY_APP_KEY = "com.talmera.aws.SmbAppKey";
    private static final String KEY_CLIENT_ID = "com.talmera.aws.SmbClientId";
    private static final String KEY_PRIVATE_ID = "com.talmera.aws.SmbPrivateId";
    private static final String KEY_PERMISSIONS = "com.talmera.aws.SmbCameraPermissions";

    private static final ClientConfig instance = new ClientConfig();

    /**
     * False until the first ensureLoaded in the process, and never reset, so the preferences are
     * read at most once.
     */
    private static boolean loaded;
    private static String region;
    private static String appKey;
    private static String clientId;
    private static String privateId;
    /**
     * Starts as an empty set, so before any load or set every permission check returns false
     * instead of failing.
     */
    private static CameraPermissions cameraPermissions = new CameraPermissions(Collections.<String>emptySet());

    private ClientConfig() {
    }

    public static ClientConfig getInstance() {
        ensureLoaded();
        return instance;
    }

    /** Reads the kept session once per process, unless a sign-in in this process set it. */
    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        PreferenceStore prefs = prefs();
        region = prefs.getString(KEY_REGION, null);
        appKey = prefs.getString(KEY_APP_KEY, null);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        privateId = prefs.getString(KEY_PRIVATE_ID, null);
        // Checked for empty first because splitting an empty string gives one empty element, which
        // would become a code. For example, "video,talk" becomes the set of video and talk.
        String codes = prefs.getString(KEY_PERMISSIONS, "");
        cameraPermissions = new CameraPermissions(TextUtils.isEmpty(codes) ? Collections.<String>emptySet()
                : new HashSet<String>(Arrays.asList(codes.split(","))));
    }

    public static synchronized void setRegion(String value) {
        ensureLoaded();
        region = value;
        // The field changes before the preference is written, and both happen under the class
        // lock, so readers in this process see the new value at once.
        prefs().putString(KEY_REGION, value).apply();
    }

    public static synchronized String getRegion() {
        ensureLoaded();
        return region;
    }

    public static synchronized void setAppKey(String value) {
        ensureLoaded();
        appKey = value;
        prefs().putString(KEY_APP_KEY, value).apply();
    }

    public static synchronized String getAppKey() {
        ensureLoaded();
        return appKey;
    }

    public static synchronized void setClientId(String value) {
        ensureLoaded();
        clientId = value;
        prefs().putString(KEY_CLIENT_ID, value).apply();
    }

    public static synchronized void setPrivateId(String value) {
        ensureLoaded();
        privateId = value;
        prefs().putString(KEY_PRIVATE_ID, value).apply();
    }

    public static synchronized String getPrivateId() {
        ensureLoaded();
        return privateId;
    }

    public static synchronized void setCameraPermissions(CameraPermissions permissions) {
        ensureLoaded();
        cameraPermissions = permissions;
        // The order of the codes in the stored string follows the HashSet and can vary. That does
        // not matter, because loading splits the string back into a set.
        prefs().putString(KEY_PERMISSIONS, TextUtils.join(",", permissions.getCodes())).apply();
    }

    /**
     * This is an instance method and does not call ensureLoaded itself. The single instance is
     * only reachable through getInstance, which has already loaded.
     */
    public CameraPermissions getCameraPermissions() {
        synchronized (ClientConfig.class) {
            return cameraPermissions;
        }
    }

    /** Clips are what the save-event permission covers. */
    public boolean isClipSupported() {
        return getCameraPermissions().canSaveEvent();
    }

    private static PreferenceStore prefs() {
        // Opened on every call with the application context, rather than kept in a field.
        return PreferenceStore.open(IPCamApplication.getAppContext(), "GeneralInfo");
    }
}
