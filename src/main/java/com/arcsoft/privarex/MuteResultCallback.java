/*
 * Handles the camera's reply to a talk request by updating the owning PlayerBarController's talk
 * state and its UI handler messages.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

/**
 * The camera's answer to a talk request (1823 with 1). Accepted, the talk starts when one was
 * asked for; refused, the talk ends with a tip.
 */
class MuteResultCallback implements XmppResultListener {
    final PlayerBarController owner;
    final boolean start;

    MuteResultCallback(PlayerBarController owner, boolean start) {
        this.owner = owner;
        this.start = start;
    }

    @Override
    public void onResult(String srcId, XmppMessage message, XmppResponse response) {
        // Removed on every reply, success or refusal, so a queued message 30 is no longer
        // delivered once an answer arrives.
        owner.uiHandler.removeMessages(30);
        // A null response is handled the same as a non-zero result code.
        if (response != null && response.getResultCode() == 0) {
            if (start) {
                owner.uiHandler.sendEmptyMessage(21);
            }
        } else {
            owner.audioTalking = false;
            owner.showTalkTip(owner.activity.getString(R.string.audio_talk_busy));
            owner.uiHandler.sendEmptyMessageDelayed(31, 5000L);
        }
    }
}
