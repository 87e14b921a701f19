/*
 * Produces one UUID per app install and keeps it in a static volatile field, so every instance
 * shares it. The constructor fills the field once under a class lock, and getUuid only reads it.
 * The value is read from a SharedPreferences file if one was saved. Otherwise it is derived from
 * the secure Android ID, then from the telephony device ID, and if neither works it is random; the
 * new value is saved so later runs read the same one. getUuid returns null until a constructor has
 * run at least once.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUuidFactory {

    private static final String TAG = "DeviceUuidFactory";
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context c) {
        // The outer check skips the lock once the UUID is set. The inner check stops a thread that
        // waited on the lock from computing the UUID a second time. The volatile field lets other
        // threads see the finished value.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = c.getSharedPreferences(PREFS_FILE, 0);
                    try {
                        String id = prefs.getString(PREFS_DEVICE_ID, null);

                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file

                            Logger.debug(TAG, String.format("read from sp: %s", id));

                            uuid = UUID.fromString(id);

                        } else {
                            final String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // Any Android ID other than this fixed value is used. A null ID also
                            // passes this test, then throws on getBytes and lands in the catch
                            // block with a random UUID.
                            if (!"9774d56d682e549c".equals(androidId)) {

                                Logger.debug(TAG, String.format("use androidId: %s", androidId));

                                // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same ID
                                // always gives the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                                if (deviceId != null) {

                                    Logger.debug(TAG, String.format("use deviceId: %s", deviceId));

                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {

                                    Logger.debug(TAG, "use random uuid");

                                    uuid = UUID.randomUUID();
                                }
                            }

                            // commit writes synchronously, so the value is on disk before the
                            // constructor returns.
                            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                        }
                    } catch (Exception e) {

                        // A malformed saved string, a failing system service or a null ID all end
                        // here. The random UUID is still saved, so it stays stable on later runs.
                        Logger.debug(TAG, String.format("get exception: %s, use random uuid", e.getMessage()));

                        uuid = UUID.randomUUID();

                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }

}
