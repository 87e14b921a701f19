/*
 * Declares a single callback that receives the camera id, the message sent and the response,
 * including the -1 response made on timeout.
 */
package com.arcsoft.privarex.xmpp;

/**
 * Hears, on the main thread, how a camera answered a message sent with XmppSender.send.
 */
public interface XmppResultListener {
    void onResult(String srcId, XmppMessage message, XmppResponse response);
}
