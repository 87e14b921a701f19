/*
 * Each send wraps the listener in a Reply. That Reply is both the callback given to delivery and
 * the timer posted on the main-looper handler. The first of the answer or the timer wins through
 * finish, and the other is dropped, so the listener hears exactly once when a timeout is set.
 */
package com.arcsoft.privarex.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;

/**
 * Sends messages to cameras over the XMPP channel and hands each listener the camera's answer on
 * the main thread, or result -1 when none comes within the message's timeout. Messages that
 * cameras send on their own reach PeerManager's listeners as EventType.CameraMessage.
 */
public class XmppSender {

    private static final String TAG = "XmppSender";
    /**
     * Bound to the main looper, so the timeout Runnable, and the listener call it makes, run on
     * the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void send(String srcId, XmppMessage message, XmppResultListener listener) {
        Logger.info(TAG, String.format("send to [%s]: %s", srcId, message));
        Reply reply = new Reply(srcId, message, listener);
        // A timeout of 0 or less posts no timer; then the listener hears only if an answer comes.
        if (message.getTimeout() > 0) {
            handler.postDelayed(reply, message.getTimeout());
        }
        // Hands delivery the Reply rather than the listener, so an answer also passes through
        // finish and cancels the timer.
        CameraStandIn.deliver(srcId, message, reply);
    }

    /**
     * A message (XmppMessage, or XmppResponse for update progress) a camera sent on its own.
     */
    static void receive(Object message) {
        Logger.info(TAG, "received " + message);
        // Messages nobody asked for have no per-message listener, so they are broadcast to
        // PeerManager's listeners.
        PeerManager.notifyResult(EventType.CameraMessage, message);
    }

    /**
     * Passes on the camera's answer or, run by the handler, the timeout; whichever comes first.
     */
    private static final class Reply implements XmppResultListener, Runnable {

        private final String srcId;
        private final XmppMessage message;
        private final XmppResultListener listener;
        /**
         * Guarded by the synchronized finish; once true, both later answers and the timer are
         * ignored.
         */
        private boolean done = false;

        Reply(String srcId, XmppMessage message, XmppResultListener listener) {
            this.srcId = srcId;
            this.message = message;
            this.listener = listener;
        }

        @Override
        public void onResult(String from, XmppMessage sent, XmppResponse response) {
            if (finish()) {
                listener.onResult(from, sent, response);
            }
        }

        @Override
        public void run() {
            if (finish()) {
                Logger.warn(TAG, String.format("no answer from [%s]: %s", srcId, message));
                // Builds the answer itself with the request's command and sub-command and result
                // -1.
                listener.onResult(srcId, message, new XmppResponse(message, -1));
            }
        }

        /**
         * Synchronized because the answer and the timer can arrive on different threads. The first
         * caller sets done, removes any pending timer and gets true; every later caller gets
         * false.
         */
        private synchronized boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            // On the answer path this stops the timer from firing later; on the timer path it has
            // nothing left to remove.
            handler.removeCallbacks(this);
            return true;
        }
    }
}
