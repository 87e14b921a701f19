/*
 * Handles the camera's reply to the talk state query. It adjusts the owner's queued handler
 * messages and then refreshes the talk toggle.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

/**
 * The camera's answer to the talk state query (1823 with 0): the tip goes and the talk button
 * follows the answer.
 */
class TalkResultCallback implements XmppResultListener {
    final PlayerBarController owner;

    TalkResultCallback(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String srcId, XmppMessage message, XmppResponse response) {
        // Message 30 is removed before 31 is sent, so a queued 30 cannot run after the reply. The
        // response itself is never read here.
        owner.uiHandler.removeMessages(30);
        owner.uiHandler.sendEmptyMessage(31);
        owner.updateTalkToggle();
    }
}
