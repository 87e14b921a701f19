package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.xmpp.XmppMessage2;

/**
 * Applies the given type as the status of the message's camera.
 */
class MainPageMessageListener$5 implements Runnable {
    final MainPageMessageListener listener;
    final XmppMessage2 message;
    final int type;

    MainPageMessageListener$5(MainPageMessageListener listener, XmppMessage2 message, int type) {
        this.listener = listener;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {
        listener.owner.updateCameraStatus(message.getSrcId(), type);
    }
}
