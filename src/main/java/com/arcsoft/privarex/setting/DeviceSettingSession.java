/*
 * Opens one P2P connection to a camera, sends each setting as a command, a class header and value
 * packets, and reads back a reply code and a status. sendInBackground owns the whole life of a
 * session: open, then set for each setting while every earlier one succeeded, then close, then the
 * broadcast. The only shared state is the session handle, which is 0 whenever no connection is
 * open.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;
import com.arcsoft.p2p.P2PWrapper;

/**
 * A P2P session to one camera that the device configuration tasks send their settings through.
 * A setting goes as AddFriendTask reads the device password: the 4-byte command 1793 (set; 1792
 * is get), a TripleIntPacket (0, message class, 0) and the value's packets. The camera answers
 * 34561 (0x8000 | 1793, as 34560 answers 1792) and a 4-byte status, 0 when it took the setting.
 */
final class DeviceSettingSession {

    private static final String TAG = "DeviceSettingSession";

    /** The device password, the class AddFriendTask reads it with; a StringPacket. */
    static final int CLASS_PASSWORD = 9;
    /** The cloud account the camera belongs to: user name and password, two StringPackets. */
    static final int CLASS_ACCOUNT = 10;
    /** Where the camera records: storage name and host, two StringPackets. */
    static final int CLASS_RECORD_DEVICE = 11;

    private static final int COMMAND_SET = 1793;
    private static final int REPLY_SET = 0x8000 | COMMAND_SET;

    /** One setting: its message class and the packets of its value. */
    static final class Setting {
        final int msgClass;
        final RequestMessage[] values;

        Setting(int msgClass, RequestMessage... values) {
            this.msgClass = msgClass;
            this.values = values;
        }
    }

    private final P2PWrapper wrapper;
    private final String srcId;
    private final int timeoutMs;
    /**
     * The handle returned by Connect. It stays 0 until open succeeds and goes back to 0 in close,
     * and close uses it to know whether there is anything to stop.
     */
    private long session;

    /**
     * @param timeoutSeconds how long the camera has to connect and to answer each setting
     */
    private DeviceSettingSession(P2PWrapper wrapper, String srcId, int timeoutSeconds) {
        this.wrapper = wrapper;
        this.srcId = srcId;
        // For example, 30 seconds becomes 30000 ms, the value passed to both Connect and the
        // receive calls.
        this.timeoutMs = timeoutSeconds * 1000;
    }

    /**
     * On a new thread, sends the settings in order over one session to the camera, stopping at the
     * first it does not take, then broadcasts result with the camera's src and ConfigResult, true
     * when it took them all.
     */
    static void sendInBackground(final Context context, final P2PWrapper wrapper, final String srcId,
            final int timeoutSeconds, final Intent result, final Setting... settings) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The session is created inside the thread, so the connect and the receive waits
                // never block the caller.
                DeviceSettingSession session = new DeviceSettingSession(wrapper, srcId, timeoutSeconds);
                boolean ok = session.open();
                try {
                    // ok starts as open's result, so a failed connect skips every setting. A false
                    // from any set ends the loop before the next setting.
                    for (int i = 0; ok && i < settings.length; i++) {
                        ok = session.set(settings[i]);
                    }
                } finally {
                    // Runs even when the loop exits early, so the connection is stopped before the
                    // broadcast goes out.
                    session.close();
                }
                Logger.info(TAG, String.format("%s, srcId=%s, result=%s", result.getAction(), srcId, ok));
                // The caller's Intent is filled in and sent as is. ConfigResult is false if the
                // connect failed or any setting failed.
                result.putExtra("com.talmera.aws.src", srcId);
                result.putExtra("com.talmera.aws.ConfigResult", ok);
                context.sendBroadcast(result);
            }
        }, TAG).start();
    }

    /** False when the P2P stack is not running or the camera cannot be reached. */
    private boolean open() {
        if (wrapper == null || srcId == null) {
            Logger.error(TAG, "no P2P stack or camera, srcId=" + srcId);
            return false;
        }
        // A return of 0 from Connect is treated as failure; any other value is kept as the handle.
        session = wrapper.Connect(srcId, timeoutMs);
        if (session == 0) {
            Logger.error(TAG, "cannot connect, srcId=" + srcId);
        }
        return session != 0;
    }

    /** Sends one setting and waits for its answer; true when the camera took it. */
    private boolean set(Setting setting) {
        int msgClass = setting.msgClass;
        try {
            // The || short-circuits, so the class header is not sent if the command fails. Both
            // failures log the same message.
            if (!wrapper.SendData(session, ByteCodec.encodeInt(COMMAND_SET), true)
                    || !wrapper.SendData(session, new TripleIntPacket(0, msgClass, 0).toBytes(), true)) {
                Logger.error(TAG, String.format("send failed, srcId=%s, class=%d", srcId, msgClass));
                return false;
            }
            for (RequestMessage value : setting.values) {
                if (!wrapper.SendData(session, value.toBytes(), true)) {
                    Logger.error(TAG, String.format("send failed, srcId=%s, class=%d", srcId, msgClass));
                    return false;
                }
            }
            // The first 4 bytes must decode to REPLY_SET. A null or any other code ends the
            // setting before the status is read.
            byte[] reply = wrapper.RecvData(session, 4, timeoutMs);
            if (reply == null || (int) ByteCodec.decodeLong(reply) != REPLY_SET) {
                Logger.error(TAG, String.format("no answer, srcId=%s, class=%d", srcId, msgClass));
                return false;
            }
            byte[] buf = new byte[4];
            // The status is read as a second, separate 4-byte receive with the same timeout.
            if (!wrapper.RecvDataWithBuf(session, buf, buf.length, timeoutMs)) {
                Logger.error(TAG, String.format("no status, srcId=%s, class=%d", srcId, msgClass));
                return false;
            }
            IntPacket status = new IntPacket();
            status.readFrom(buf);
            Logger.info(TAG, String.format("srcId=%s, class=%d, status=%d", srcId, msgClass, status.value));
            // Only status 0 counts as success. Any other value is logged and makes the whole task
            // stop here.
            return status.value == 0;
        } catch (Exception e) {
            // Any exception from the sends, receives or packet code becomes a false result, so the
            // thread still closes the session and broadcasts.
            Logger.error(TAG, String.format("srcId=%s, class=%d: %s", srcId, msgClass, e));
            return false;
        }
    }

    private void close() {
        // Guarded on the handle and then reset, so a second call, or a call after a failed open,
        // does nothing.
        if (session != 0) {
            wrapper.Stop(session);
            session = 0;
        }
    }
}
