/*
 * execute sends the command once through XmppSender, with this object as the result listener.
 * onResult is called with the answer, or with a null response. It logs the answer, tells the
 * PurchaseListener, and only then tells the queue. Because of that order, a listener always sees
 * one command's answer before the queue sends the next command.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

/**
 * One camera command that PurchaseManager.sendCommand sends: the command and sub-command with
 * their value go to the camera, and the listener is told the camera's answer (its result code,
 * -1 when none came in time, with the value the command carried as data, which the listeners
 * take on success and roll back from on failure). Posted to an ActivityHandler, it is
 * sent once the commands before it were answered.
 */
class ThumbnailAdapter implements XmppResultListener {

    private static final String TAG = "PurchaseCommand";

    private final String srcId;
    private final int command;
    private final int subCommand;
    private final Object value;
    private final PurchaseListener listener;
    /**
     * The queue that ran this command, told when it is answered; null when sent directly.
     */
    ActivityHandler queue;

    ThumbnailAdapter(String srcId, int command, int subCommand, Object value, PurchaseListener listener) {
        this.srcId = srcId;
        this.command = command;
        this.subCommand = subCommand;
        this.value = value;
        this.listener = listener;
    }

    void execute() {
        Logger.debug(TAG, String.format("send [%s] %s/%s: %s", srcId, command, subCommand, value));
        XmppSender.send(srcId, new XmppValueMessage(command, subCommand, value), this);
    }

    @Override
    public void onResult(String from, XmppMessage message, XmppResponse response) {
        // A null response becomes -1, so listeners always get a code. They treat -1 as a failure,
        // like any code other than 0.
        int result = response != null ? response.getResultCode() : -1;
        Logger.debug(TAG, String.format("answer [%s] %s/%s: %s", srcId, command, subCommand, result));
        // The listener is optional: without one, the queue still moves on.
        if (listener != null) {
            listener.onResult(srcId, command, subCommand, value, result);
        }
        if (queue != null) {
            queue.onAnswered(this);
        }
    }
}
