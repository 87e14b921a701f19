/*
 * Static, process-wide state for the logon and for camera presence. init sets the application
 * context and the main-thread handler that every notification needs, and the P2P stack arrives
 * through setWrapper. login and logout run as posted tasks and report by broadcast. Server
 * presence comes in through updateOnlineStatus and goes out to the listeners, while onDeviceOnline
 * and onDeviceOffline open and close one session per camera. setNetworkAvailable drops the logon
 * and the sessions when the network is lost and replays the saved logon when it returns.
 */
package com.arcsoft.privarex.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.Logger;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.xmpp.CameraStandIn;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static hub of the peer session: the P2P stack started by StartP2pTask, the logon of this phone,
 * the online state of the cameras and the listeners that hear about them. Listeners get a camera
 * coming online as onError(srcId), going offline as onComplete(srcId), this phone's own logon as
 * onError(self peer id), pushes as onNotify and account or camera messages as onResult; all of
 * them on the main thread.
 */
public class PeerManager {

    private static final String TAG = "DeviceInfo2";

    /**
     * Prefix of the source ids of this product's cameras, as in "xxxxS_" + device id.
     */
    private static final String SRC_ID_PREFIX = "xxxxS";

    /**
     * State of the P2P stack: 0 starting, -1 failed to start, 1 running.
     */
    public static int status = 0;

    /**
     * Main-thread handler made by init; events reach the listeners through it.
     */
    public static Handler handler;

    /**
     * Copy-on-write, so post's loop on the main thread can run while listeners are added or
     * removed elsewhere; the list is public and can also be changed directly.
     */
    public static final List<EventCallback> listeners = new CopyOnWriteArrayList<EventCallback>();

    /**
     * Cameras now online: source id to the peer id that reported it, whose part before "@" is the
     * owner's account with "@" written as "\40". The methods here match source ids that differ
     * only in case, as CameraInfo.setSrcId has them match.
     */
    public static final ConcurrentHashMap<String, String> onlineDevices = new ConcurrentHashMap<String, String>();

    /**
     * The account logged on, or null.
     */
    public static String currentUser;

    /**
     * Set by init. login and broadcast fall back to it when given no context; before init it is
     * null, so such broadcasts are dropped.
     */
    private static Context appContext;
    private static P2PWrapper wrapper;
    private static boolean loggedIn = false;
    /**
     * Starts true so that a logon is tried before any network report arrives.
     */
    private static boolean networkAvailable = true;
    /**
     * Set by a successful login and cleared by logout; getSelfFullPeerId hides it while loggedIn
     * is false.
     */
    private static String selfPeerId;
    /**
     * The last logon's arguments, kept to log on again when the network comes back.
     */
    private static String[] credentials;
    /**
     * P2P sessions opened to online cameras, by source id, ignoring case.
     */
    private static final Map<String, Long> sessions =
            new ConcurrentSkipListMap<String, Long>(String.CASE_INSENSITIVE_ORDER);

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Only the first call creates the handler; later calls only update the context.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Forgets the previous P2P stack and its sessions before a new start.
     */
    public static void reset() {
        // The session handles are dropped without closeConnection, and onlineDevices is kept.
        sessions.clear();
        wrapper = null;
    }

    public static void setWrapper(P2PWrapper p2pWrapper) {
        wrapper = p2pWrapper;
    }

    /**
     * Null until the P2P stack has started.
     */
    public static P2PWrapper getP2PWrapper() {
        return wrapper;
    }

    public static long getP2pHandle() {
        // 0 stands for no stack.
        return wrapper != null ? wrapper.GetHandle() : 0;
    }

    public static void addListener(EventCallback listener) {
        // A listener already in the list is not added again, so it hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EventCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Logs this phone on with the cloud token, or with user name and password, on the link
     * service's handler when one is given. The result goes out as the broadcast
     * com.talmera.aws.logincompleted with com.talmera.aws.resultcode 0 on success; a success also
     * reaches the listeners as the presence of the account's cameras that are online, then as
     * onError(self peer id).
     */
    public static void login(final Context context, Handler linkHandler, final String token, final String user,
                             final String password, final String unifiedId) {
        // Runs on linkHandler, otherwise on the main handler, otherwise at once on the calling
        // thread.
        run(linkHandler, new Runnable() {
            @Override
            public void run() {
                // Saved before any check, even for a failing attempt, so setNetworkAvailable(true)
                // can replay the latest arguments.
                credentials = new String[]{token, user, password, unifiedId};
                int result = 0;
                boolean ignore = false;
                if (!networkAvailable) {
                    // No retry from the receivers: setNetworkAvailable(true) logs on again.
                    result = -1;
                    ignore = true;
                } else if (TextUtils.isEmpty(token) && (TextUtils.isEmpty(user) || TextUtils.isEmpty(password))) {
                    result = -1;
                }
                Logger.info(TAG, String.format("login, user=[%s], result=[%s]", user, result));

                if (result == 0) {
                    Context ctx = context != null ? context : appContext;
                    loggedIn = true;
                    currentUser = user;
                    // Example: user "u@h" gives "u\40h/" followed by the phone's device id; a
                    // token logon with no user gives "/" and the device id.
                    selfPeerId = (TextUtils.isEmpty(user) ? "" : user.replace("@", "\\40")) + "/"
                            + (ctx != null ? InstallationId.getDeviceId(ctx) : "");
                }

                Intent intent = new Intent("com.talmera.aws.logincompleted");
                intent.putExtra("com.talmera.aws.resultcode", result);
                intent.putExtra("com.talmera.aws.ignoreresult", ignore);
                broadcast(context, intent);

                if (result == 0) {
                    // The server answers a logon with the presence of the account's cameras that
                    // are online.
                    CameraStandIn.logon(user);
                    // Posted, so the listeners hear it on the main thread after the broadcast has
                    // gone out.
                    notifyOnline(selfPeerId);
                }
            }
        });
    }

    /**
     * Ends the logon and the P2P sessions, forgets which cameras were online and sends the
     * broadcast com.talmera.aws.logoutcompleted.
     */
    public static void logout(final Context context, Handler linkHandler) {
        run(linkHandler, new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "logout, user=" + currentUser);
                loggedIn = false;
                credentials = null;
                currentUser = null;
                selfPeerId = null;
                // onDeviceOffline removes entries from sessions during this loop; the skip-list
                // map's iterators are weakly consistent, so this does not throw.
                for (String srcId : sessions.keySet()) {
                    onDeviceOffline(srcId);
                }
                // Cleared without notifyOffline, so listeners hear no onComplete for these
                // cameras.
                onlineDevices.clear();
                broadcast(context, new Intent("com.talmera.aws.logoutcompleted"));
            }
        });
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Sets the logon state without logging on or off, as the app does around suspending.
     */
    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    /**
     * A lost network ends the logon and the P2P sessions and forgets which cameras were online;
     * when it comes back the last logon is made again.
     */
    public static void setNetworkAvailable(boolean available) {
        // Going false and then true restores the logon only if credentials are still saved, and
        // logout clears them.
        networkAvailable = available;
        if (!available) {
            loggedIn = false;
            for (String srcId : sessions.keySet()) {
                onDeviceOffline(srcId);
            }
            onlineDevices.clear();
        } else if (!loggedIn && credentials != null) {
            String[] last = credentials;
            // With the application context and a null handler, the replayed logon runs on the main
            // handler.
            login(appContext, null, last[0], last[1], last[2], last[3]);
        }
    }

    /**
     * This phone's peer id while logged on: the account with "@" written as "\40", then "/" and
     * the phone's device id. Empty otherwise.
     */
    public static String getSelfFullPeerId() {
        // Empty rather than null, so callers can concatenate or compare it directly.
        return loggedIn && selfPeerId != null ? selfPeerId : "";
    }

    public static String getSrcIdPrefix() {
        return SRC_ID_PREFIX;
    }

    /**
     * Turns a device id as printed on a camera into its source id; a source id is returned as it
     * is.
     */
    public static String normalizeDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        String id = deviceId.trim();
        // Example: "1234abcd" becomes "xxxxS_1234abcd", while " abcdS_1 " comes back trimmed as
        // "abcdS_1".
        return isValidId(id) ? id : SRC_ID_PREFIX + "_" + id;
    }

    /**
     * Whether the id has the form of a camera source id: four word characters, then "S_".
     */
    public static boolean isValidId(String srcId) {
        // matches tests the whole string, and digits and "_" count as word characters. "abcdS_1"
        // passes; "abcS_1" fails because the four characters "abcS" are not followed by "S_".
        return srcId != null && srcId.matches("\\w{4}+S_.*");
    }

    /**
     * Whether the source id belongs to a camera of this product.
     */
    public static boolean isLocalDevice(String srcId) {
        // Case-sensitive, unlike the online look-ups, and stricter than isValidId.
        return srcId != null && srcId.startsWith(SRC_ID_PREFIX + "_");
    }

    /**
     * Records what the server reports about a camera and tells the listeners when its state
     * changes.
     */
    public static void updateOnlineStatus(String srcId, String peerId, boolean online) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        if (online) {
            // onlineId keeps the first spelling seen as the key, so "ABCDS_1" and then "abcds_1"
            // update one entry. put returns null only for the first report, so repeated online
            // reports change the peer id without notifying. A null peer id stores srcId, which
            // getDeviceOwner then returns whole.
            if (onlineDevices.put(onlineId(srcId), peerId != null ? peerId : srcId) == null) {
                // Listeners get the caller's spelling of the id, not the stored key.
                notifyOnline(srcId);
            }
        } else if (onlineDevices.remove(onlineId(srcId)) != null) {
            notifyOffline(srcId);
        }
    }

    public static boolean isConnected(String srcId) {
        return srcId != null && onlineDevices.containsKey(onlineId(srcId));
    }

    /**
     * The source id onlineDevices keeps for the camera, which may differ from srcId in case; srcId
     * itself when the camera is not online.
     */
    private static String onlineId(String srcId) {
        // A linear scan of the keys on every look-up.
        for (String id : onlineDevices.keySet()) {
            if (id.equalsIgnoreCase(srcId)) {
                return id;
            }
        }
        return srcId;
    }

    /**
     * The owner's account of an online camera, with "@" written as "\40"; null when the camera is
     * not online.
     */
    public static String getDeviceOwner(String srcId) {
        String peer = srcId != null ? onlineDevices.get(onlineId(srcId)) : null;
        // Keeps everything before the first "@"; an id without one comes back whole.
        return peer != null ? peer.split("@")[0] : null;
    }

    /**
     * The source id of the online camera whose id contains the given device id, ignoring case;
     * null when there is none.
     */
    public static String getSourceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (String srcId : onlineDevices.keySet()) {
            // With several matches the result is whichever key the map yields first, since
            // ConcurrentHashMap keeps no set order.
            if (srcId.toLowerCase().contains(deviceId.toLowerCase())) {
                return srcId;
            }
        }
        return null;
    }

    /**
     * Opens a P2P session to the camera that just came online and listens there for one pushed
     * command.
     */
    public static void onDeviceOnline(String srcId) {
        // sessions ignores case, so a second call for the same camera in another spelling is also
        // a no-op. openConnection blocks this thread until Connect returns.
        if (sessions.containsKey(srcId)) {
            return;
        }
        long session = openConnection(srcId);
        // 0 means no session; nothing is stored, so a later call tries again.
        if (session != 0) {
            sessions.put(srcId, session);
            new RemoteConnectTask(srcId, session).execute();
        }
    }

    public static void onDeviceOffline(String srcId) {
        // Removed before closing, so this path closes a session at most once.
        Long session = sessions.remove(srcId);
        if (session != null) {
            closeConnection(session);
        }
    }

    /**
     * A P2P session to the camera, or 0 when the stack is not running or the camera cannot be
     * reached within 30 seconds.
     */
    public static long openConnection(String srcId) {
        if (wrapper == null || TextUtils.isEmpty(srcId)) {
            return 0;
        }
        long session = wrapper.Connect(srcId, 30 * 1000);
        Logger.info(TAG, String.format("openConnection, srcId=[%s], session=[%s]", srcId, session));
        return session;
    }

    public static void closeConnection(long session) {
        // With a 0 handle or no stack this does nothing.
        if (wrapper != null && session != 0) {
            wrapper.Stop(session);
        }
    }

    /**
     * The address of the camera's stream over its P2P session, or null without a session.
     */
    public static String getStreamAddress(String srcId) {
        Long session = srcId != null ? sessions.get(srcId) : null;
        return session != null && wrapper != null ? wrapper.GetPeerAddress(session) : null;
    }

    public static int getStreamPort() {
        // One port for the whole stack; it does not depend on the camera.
        return wrapper != null ? wrapper.GetStreamPort() : 0;
    }

    /**
     * The camera's password the P2P stack keeps for it as a friend, or null.
     */
    public static String getDidPassword(String srcId) {
        return wrapper != null && srcId != null ? wrapper.GetFriendPassword(srcId) : null;
    }

    /**
     * The timeline can be read over P2P only while a session to the camera is open.
     */
    public static boolean isP2pTimelineSupported(String srcId) {
        return srcId != null && sessions.containsKey(srcId);
    }

    /**
     * Hands a message to the listeners' onResult on the main thread.
     */
    public static void notifyResult(final EventType type, final Object data) {
        post(new Event() {
            @Override
            public void deliver(EventCallback listener) {
                listener.onResult(type, data);
            }
        });
    }

    private static void notifyOnline(final String id) {
        post(new Event() {
            @Override
            public void deliver(EventCallback listener) {
                listener.onError(id);
            }
        });
    }

    private static void notifyOffline(final String id) {
        post(new Event() {
            @Override
            public void deliver(EventCallback listener) {
                listener.onComplete(id);
            }
        });
    }

    /**
     * One event for each listener.
     */
    private interface Event {
        void deliver(EventCallback listener);
    }

    /**
     * Events are dropped until init has made the handler; a listener that fails does not keep the
     * event from the others.
     */
    private static void post(final Event event) {
        if (handler == null) {
            return;
        }
        // The listener list is read when the runnable runs, not when post is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventCallback listener : listeners) {
                    try {
                        event.deliver(listener);
                    } catch (Exception e) {
                        Logger.error(TAG, "invoke listener occur unexpected error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void run(Handler target, Runnable work) {
        if (target == null) {
            target = handler;
        }
        if (target != null) {
            target.post(work);
        } else {
            // With no handler at all, the work runs synchronously on the caller's thread.
            work.run();
        }
    }

    private static void broadcast(Context context, Intent intent) {
        Context ctx = context != null ? context : appContext;
        if (ctx != null) {
            // With neither context set, the intent is dropped.
            ctx.sendBroadcast(intent);
        }
    }
}
