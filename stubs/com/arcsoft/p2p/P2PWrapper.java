package com.arcsoft.p2p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.core.TrimListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the maker's P2P SDK ({@code com.arcsoft.p2p.P2PWrapper}, native libP2P), whose
 * native side cannot run here. The node starts in memory when given a key and keeps the friend list
 * that AddFriend and RemoveFriend change. No peer is reachable through it: Connect gives no session,
 * so sending and receiving fail the way a camera that is not there makes them fail.
 */
public class P2PWrapper {

    private static final String TAG = "P2PWrapper";
    private static P2PWrapper instance;
    private static long lastHandle = 0;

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
     * 0 once the node runs; -1 without a key or context.
     */
    public synchronized int StartP2P(String iniPath, String caCertPath, String key, Context context, int mode,
                                     boolean relayOnly) {
        if (TextUtils.isEmpty(key) || context == null) {
            log("StartP2P refused: no key or context");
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
     * A session to the peer, or 0: no peer is reachable through this stand-in.
     */
    public long Connect(String srcId, int timeoutMs) {
        log("Connect " + srcId + ": peer not reachable");
        return 0;
    }

    /**
     * Stops a session; none is ever opened here.
     */
    public void Stop(long session) {
        log("Stop " + session);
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
     * The peer's stream address on a session, or null for a session this node does not have.
     */
    public String GetPeerAddress(long session) {
        return null;
    }

    /**
     * The local port the node serves streams on; 0, it serves none.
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
