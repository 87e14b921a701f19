package com.arcsoft.p2p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.core.TrimListener;

import com.arcsoft.coreapi.sdk.CloudStore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the maker's P2P SDK ({@code com.arcsoft.p2p.P2PWrapper}, native libP2P), whose
 * native side cannot run here. The node starts in memory and keeps the friend list
 * that AddFriend and RemoveFriend change. A camera answers on it while it is bound and connected to
 * the cloud ({@link CloudStore}): Connect then opens a session to it, whose peer address is the
 * camera's source id, and the player streams the camera's live view over it. The camera's firmware
 * is not here, so nothing is received on a session and data sent on it is not taken.
 */
public class P2PWrapper {

    private static final String TAG = "P2PWrapper";
    private static P2PWrapper instance;
    private static long lastHandle = 0;
    private static long lastSession = 0;
    /** Open sessions, to the source id of the camera at the other end. */
    private static final Map<Long, String> sessions = new ConcurrentHashMap<Long, String>();

    private boolean logEnabled = false;
    private long handle = 0;
    /**
     * Friend source id to the password given with it.
     */
    private final Map<String, String> friends = new LinkedHashMap<String, String>();

    private P2PWrapper() {
    }

    public static synchronized P2PWrapper getInstance(TrimListener listener) {
        if (instance == null) {
            instance = new P2PWrapper();
        }
        return instance;
    }

    public void SetLogMode(boolean enabled, boolean toFile) {
        logEnabled = enabled;
    }

    /**
     * 0 once the node runs; -1 without a context. The node network here is the one of the cloud
     * stand-in, which asks no product key of the nodes that join it, so the key is not looked at.
     */
    public synchronized int StartP2P(String iniPath, String caCertPath, String key, Context context, int mode,
                                     boolean relayOnly) {
        if (context == null) {
            log("StartP2P refused: no context");
            return -1;
        }
        if (handle == 0) {
            handle = ++lastHandle;
        }
        log("StartP2P, handle=" + handle);
        return 0;
    }

    public void HideOtherProductNode(boolean hide) {
        log("HideOtherProductNode " + hide + ": this node sees no other nodes");
    }

    /**
     * The running node's handle, 0 before StartP2P succeeds.
     */
    public long GetHandle() {
        return handle;
    }

    public synchronized int AddFriend(String srcId, String password) {
        if (handle == 0 || TextUtils.isEmpty(srcId)) {
            return -1;
        }
        friends.put(srcId, password);
        return 0;
    }

    public synchronized int RemoveFriend(String srcId, int flags) {
        if (!friends.containsKey(srcId)) {
            return -1;
        }
        friends.remove(srcId);
        return 0;
    }

    public synchronized String[] GetFriendList() {
        return friends.keySet().toArray(new String[friends.size()]);
    }

    public synchronized String GetFriendPassword(String srcId) {
        return friends.get(srcId);
    }

    /**
     * A session to the camera, or 0 before StartP2P or when no camera of that id is bound and
     * connected.
     */
    public long Connect(String srcId, int timeoutMs) {
        if (handle == 0 || !isConnected(srcId)) {
            log("Connect " + srcId + ": peer not reachable");
            return 0;
        }
        synchronized (P2PWrapper.class) {
            sessions.put(++lastSession, srcId);
            log("Connect " + srcId + ", session=" + lastSession);
            return lastSession;
        }
    }

    public void Stop(long session) {
        log("Stop " + session);
        sessions.remove(session);
    }

    /**
     * Not of the maker's SDK: whether a session to the peer at that address is open and the
     * camera there still connected, so that a stream from it plays.
     */
    public static boolean isStreaming(String peerAddress) {
        return sessions.containsValue(peerAddress) && isConnected(peerAddress);
    }

    private static boolean isConnected(String srcId) {
        synchronized (CloudStore.class) {
            CloudStore.Device device = CloudStore.device(srcId);
            return device != null && device.online;
        }
    }

    public boolean SendData(long session, byte[] data, boolean reliable) {
        return false;
    }

    /**
     * The received bytes, or null when nothing arrives on the session.
     */
    public byte[] RecvData(long session, int length, int timeoutMs) {
        return null;
    }

    public boolean RecvDataWithBuf(long session, byte[] buffer, int length, int timeoutMs) {
        return false;
    }

    /**
     * The peer's stream address on a session (the camera's source id), or null for a session this
     * node does not have.
     */
    public String GetPeerAddress(long session) {
        return sessions.get(session);
    }

    /**
     * The local port the node serves streams on; 0: streams are reached by their peer address.
     */
    public int GetStreamPort() {
        return 0;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
