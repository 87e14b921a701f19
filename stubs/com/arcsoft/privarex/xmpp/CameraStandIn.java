package com.arcsoft.privarex.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.coreapi.sdk.CloudMedia;
import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.esd.ValueInfo;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.PtzFavoriteInfo;
import com.arcsoft.privarex.utils.QrCodeUtils;
import com.arcsoft.slink.Slink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the cameras at the far end of the XMPP channel (the XMPP server and the cameras'
 * firmware), which are not here. Per source id it keeps the value of every command sent to it and
 * answers with result 0; the queries (1792 with the setting's sub-command, and 1793/0 listing the
 * storage) it answers from what a set command (1793 with that sub-command) kept, with no value
 * when nothing was kept (its lens, never moved, points home). A camera turned on or off (1815)
 * reports its new status (1816); asked for a firmware update (4097) it accepts and then reports
 * the update failed, as it has no way to fetch the firmware. Pan/tilt steps and presets move where
 * its lens points, which the pan/tilt query answers, each answer numbered from a counter it keeps
 * per camera (preset index n, id "srcId/n"); the place itself is not kept as a preset. Each setting
 * it takes it reports to the in-memory cloud of the esd stand-ins, which serves it back as the
 * camera's settings. Answers come on the main thread.
 */
public final class CameraStandIn {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Source id to the values kept, by "command/sub-command".
     */
    private static final Map<String, Map<String, Object>> cameras = new ConcurrentHashMap<String, Map<String, Object>>();

    private CameraStandIn() {
    }

    /**
     * Entry: the camera at srcId connects to the cloud it is bound to (true), as when it is
     * plugged in, or drops off it (false). Bound and connected, it answers on the P2P node. A
     * camera bound to no account connects nowhere. Its presence reaches the app, signed in to an
     * account that sees the camera or to any while the camera is shared publicly, as the server
     * reports a camera's state (PeerManager.updateOnlineStatus).
     */
    public static void setOnline(String srcId, boolean online) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            if (device != null) {
                device.online = online;
                CloudStore.Account session = CloudStore.bySession();
                if (session != null && (device.publicShared || CloudStore.canSee(session, device))) {
                    PeerManager.updateOnlineStatus(device.srcId, device.srcId, online);
                }
            }
        }
    }

    /**
     * Not an entry: the server answers the app's logon (PeerManager.login) of an account with the
     * presence of each of its cameras that is connected, as it reports a camera's state.
     */
    public static void logon(String accountName) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(accountName);
            if (account != null) {
                for (CloudStore.Device device : CloudStore.devicesOf(account)) {
                    if (device.online) {
                        PeerManager.updateOnlineStatus(device.srcId, device.srcId, true);
                    }
                }
            }
        }
    }

    static void deliver(final String srcId, final XmppMessage message, final XmppResultListener listener) {
        if (srcId == null) {
            return;
        }
        Map<String, Object> kept = cameras.get(srcId);
        if (kept == null) {
            kept = new ConcurrentHashMap<String, Object>();
            cameras.put(srcId, kept);
        }

        int command = message.getCommand();
        int subCommand = message.getSubCommand();
        final XmppResponse response;
        if (command == 1792 || (command == 1793 && subCommand == 0)) {
            // Asked for what it was never set, it answers with what it has: no value (but for
            // where its lens points, see answer).
            response = answer(message, kept.get(key(1793, subCommand)));
            if (response instanceof PtzResponse) {
                // Only a counter is kept: each answer takes its next number, from 1, as its preset
                // index and id; the place is not kept as a preset.
                int preset = kept.containsKey("presets") ? (Integer) kept.get("presets") + 1 : 1;
                kept.put("presets", preset);
                ((PtzResponse) response).getPtzInfo().setPresetIndex(preset);
                ((PtzResponse) response).getPtzInfo().setPtzId(srcId + "/" + preset);
            }
        } else {
            Object value = message instanceof XmppValueMessage ? ((XmppValueMessage) message).getValue() : null;
            if (value != null) {
                kept.put(key(command, subCommand), value);
            } else {
                kept.remove(key(command, subCommand));
            }
            reportToCloud(srcId, key(command, subCommand), value);
            if (command == 1793 && subCommand == 5 && value instanceof Integer) {
                moveLens(srcId, kept, (Integer) value);
            }
            response = answer(message, null);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(srcId, message, response);
            }
        });

        if (command == 1815) {
            XmppValueMessage status = new XmppValueMessage(1816, -1, ((XmppValueMessage) message).getValue());
            status.srcId = srcId;
            report(status);
        } else if (message instanceof UpdateRequest) {
            report(new UpdateResponse(srcId, -1, 0, 0));
        }
    }

    /**
     * The answer with result 0, of the kind the message asks for, carrying the value kept.
     */
    @SuppressWarnings("unchecked")
    private static XmppResponse answer(XmppMessage message, Object value) {
        int command = message.getCommand();
        int subCommand = message.getSubCommand();
        if ((command == 1792 && subCommand == 16)
                || (command == 1793 && (subCommand == 0 || subCommand == 1 || subCommand == 87))) {
            return new IqStorageResponse(message, 0, value instanceof String ? (String) value : null,
                    value instanceof ArrayList ? (ArrayList<WifiStatusMessage>) value : null);
        }
        if (command == 1792 && subCommand == 81) {
            // Its lens points where it was last moved, or home (0, 0) when it never was (see moveLens).
            List<?> panTilt = value instanceof List && ((List<?>) value).size() >= 2 ? (List<?>) value
                    : Arrays.asList(0, 0);
            PtzFavoriteInfo position = new PtzFavoriteInfo();
            position.setPan(((Number) panTilt.get(0)).intValue());
            position.setTilt(((Number) panTilt.get(1)).intValue());
            return new PtzResponse(message, 0, position);
        }
        return new XmppResponse(message, 0);
    }

    private static void report(final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                XmppSender.receive(message);
            }
        });
    }

    /**
     * A camera reports each setting it took to the cloud it is bound to, which serves them as the
     * camera's settings (esd Setting.GetCurrentSetting). A camera bound to no account reports
     * nowhere.
     */
    private static void reportToCloud(String srcId, String key, Object value) {
        if (value instanceof WifiStatusMessage) {
            // The network it was told to join it reports by name.
            value = ((WifiStatusMessage) value).getSsid();
        } else if (value instanceof List && !((List<?>) value).isEmpty()
                && ((List<?>) value).get(0) instanceof ScheduleInfo) {
            // A schedule it reports in the cloud's form.
            List<?> schedules = (List<?>) value;
            ValueInfo[] entries = new ValueInfo[schedules.size()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = ((ScheduleInfo) schedules.get(i)).toValueInfo();
            }
            value = entries;
        }
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            if (device == null) {
                return;
            }
            if (value != null) {
                device.settings.put(key, value);
            } else {
                device.settings.remove(key);
            }
        }
    }

    /**
     * A pan/tilt step (1793/5: 1 left, 2 right, 3 up, 4 down, 0 back home) moves where the lens
     * points, kept as the pan and tilt a preset (1793/81) sets; a camera that was never pointed
     * starts from home (0, 0).
     */
    private static void moveLens(String srcId, Map<String, Object> kept, int direction) {
        Object at = kept.get(key(1793, 81));
        int pan = 0;
        int tilt = 0;
        if (direction != 0 && at instanceof List && ((List<?>) at).size() >= 2) {
            pan = ((Number) ((List<?>) at).get(0)).intValue();
            tilt = ((Number) ((List<?>) at).get(1)).intValue();
        }
        pan += direction == 1 ? -1 : direction == 2 ? 1 : 0;
        tilt += direction == 3 ? 1 : direction == 4 ? -1 : 0;
        List<Integer> position = Arrays.asList(pan, tilt);
        kept.put(key(1793, 81), position);
        reportToCloud(srcId, key(1793, 81), position);
    }

    private static String key(int command, int subCommand) {
        return command + "/" + subCommand;
    }

    /**
     * Entry: the camera records a section from start to end (epoch ms), an event where eventType
     * is given ("1" motion, "2" sound, "3" face; the recordings pages list "100" and "200"), and
     * uploads its video and preview picture to the cloud it is bound to.
     *
     * @return the recording's id in the cloud, or -1 when the camera is bound to no account
     */
    public static long record(String srcId, long start, long end, String eventType, byte[] video, byte[] preview) {
        return CloudMedia.upload(srcId, start, end, eventType, video, preview);
    }

    /**
     * Entry: the camera takes a snapshot at a time (epoch ms) and uploads it to the cloud it is
     * bound to.
     *
     * @return the snapshot's id in the cloud, or -1 when the camera is bound to no account
     */
    public static long snapshot(String srcId, long time, byte[] picture) {
        return CloudMedia.uploadSnapshot(srcId, time, picture);
    }

    // ---- Cameras that join an account. The entry through which a test or the start
    // runner acts as a camera in setup mode; the app never calls it. ----

    private static final Random ids = new Random();

    /**
     * A camera in setup mode reads the QR code, or both codes, the app shows: the text of each in
     * the app's format (DeviceSession), shift-ciphered by QrCodeUtils or plain. It signs in with
     * the account and password (or short token) in it and binds itself under an id of its own.
     *
     * @return the source id it bound itself under, or null when it could not sign in
     */
    public static String joinByQr(String... shown) {
        return joinByQr(null, 0, 1, null, shown);
    }

    /**
     * As {@link #joinByQr(String...)}, a camera of that model, with its feature flags, SD card
     * status and support values (see {@link #join(String, String, String, String, int, int, String)}).
     */
    public static String joinByQr(String model, int featureFlags, int sdCard, String supportValues, String... shown) {
        String route = "2" + AppConfig.appMode.getQrKey() + "\n";
        for (String text : shown) {
            // Its model tells a real camera whether the text is ciphered; this one tries both.
            for (String plain : new String[] {QrCodeUtils.decrypt(text), text}) {
                // The route code ("2") holds the network alone; the full and the login ("1")
                // codes hold the account and its ciphered password as their second and third lines.
                String[] fields = plain.split("\n");
                String srcId = plain.startsWith(route) || fields.length < 3 ? null
                        : join(fields[1], QrCodeUtils.decrypt(fields[2]), null, model, featureFlags, sdCard, supportValues);
                if (srcId != null) {
                    return srcId;
                }
            }
        }
        return null;
    }

    /**
     * A camera in setup mode hears the smart-link payload the app sends (the setup QR text) and
     * joins as {@link #joinByQr} does; null when nothing is being sent.
     */
    public static String joinBySmartLink() throws java.io.UnsupportedEncodingException {
        byte[] heard = Slink.getInstance().heard();
        return heard == null ? null : joinByQr(new String(heard, "UTF-8"));
    }

    /**
     * The camera signs in to the cloud with an account name and its password or a short token of
     * it, and binds itself under id (a new id of its own when null) as source id "xxxxS_" + id.
     * The cloud tells the app, if it is signed in to that account, that a camera was added, and
     * the camera is then online (see setOnline).
     *
     * @return the source id, or null when the sign-in fails or the camera is another account's
     */
    public static String join(String accountName, String password, String id) {
        return join(accountName, password, id, null, 0, 1, null);
    }

    /**
     * As {@link #join(String, String, String)}, a camera that reports to the cloud what it is: its
     * model (null for none, as a camera that reports no model), its feature flags (each bit clear
     * is a camera's default: bit 4 set has no pan/tilt, bit 11 set is no fisheye), the status of
     * its SD card (1 none, 2 faulty, 3 working) and its support values, the JSON the app reads
     * "sdCard", "fullDuplexTalk" and "webSocket" from ("1" where it has one; null for none), and
     * from which the cloud's settings give its timed-snapshot levels, "imageTimingLevels"
     * ("1=30,2=60": level=minutes, in level order). The cameras of the other entries report no
     * model, flags 0, no card and no support values.
     */
    public static String join(String accountName, String password, String id, String model, int featureFlags,
            int sdCard, String supportValues) {
        CloudStore.Device device;
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byName(accountName);
            if (account == null || password == null
                    || !(password.equals(account.password) || CloudStore.byToken(password) == account)) {
                return null;
            }
            if (id == null) {
                id = String.format("%012x", ids.nextLong() & 0xFFFFFFFFFFFFL);
            }
            device = CloudStore.device("xxxxS_" + id);
            if (device == null) {
                device = CloudStore.bind("xxxxS_" + id, id, account);
            } else if (device.owner != account) {
                return null;
            }
            device.model = model != null ? model : "";
            device.featureFlags = featureFlags;
            device.sdCard = sdCard;
            device.supportValues = supportValues != null ? supportValues : "";
            if (CloudStore.bySession() == account) {
                PeerManager.notifyResult(EventType.AddNewCamera, device.srcId);
            }
            // Signed in, the camera is connected to the cloud.
            setOnline(device.srcId, true);
        }
        return device.srcId;
    }
}
