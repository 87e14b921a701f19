package com.arcsoft.fullrelayjni;

/**
 * Stands in for the maker's relay SDK callback {@code com.arcsoft.fullrelayjni.TCPBufferCallback}
 * (libtcpbuffer): what a relay or P2P buffer, or the MP4 muxer, reports to the app.
 */
public interface TCPBufferCallback {
    /** The talk channel's state: 0 connecting, 1 idle, 2 busy. */
    void HandleTCPBufferCB(int result, String url);

    /** A time (ms) with the user data given to the buffer, such as the length recorded so far. */
    void HandleTCPBufferCBUserData(int time, long userData);

    void HandleTCPBufferCBType(int type, int code, String userData);

    void HandleTCPBufferCBCommon(String userData);
}
