/*
 * Captures the listener, a value message and a status code at construction so the update happens
 * whenever run is called; the camera is the message's source id, while the status is the fixed
 * type rather than anything read from the message.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.xmpp.XmppValueMessage;

/**
 * Applies the given type as the status of the message's camera.
 */
class MainPageMessageListener$StreamingStatusMessageRunnable implements Runnable {
    final MainPageMessageListener listener;
    final XmppValueMessage message;
    final int type;

    MainPageMessageListener$StreamingStatusMessageRunnable(MainPageMessageListener listener, XmppValueMessage message, int type) {
        this.listener = listener;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {
        listener.owner.updateCameraStatus(message.getSrcId(), type);
    }
}
