/*
 * Reads and writes settings on a networked device over TCP. Each public set or get call starts a
 * task that does the exchange in doInBackground and reports in onPostExecute, broadcasting through
 * the shared context and calling the optional listener; overloads without a listener pass null.
 * Every exchange sends a CommandPacket, with header command 14081 for writes and 14080 for reads,
 * waits for a 16-byte status reply, then writes or reads the value. The time zone tasks call back
 * into sendTimeZone and firstWord, and fetchTimeZone does a read on the caller's thread.
 */
package com.arcsoft.privarex.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DeviceConfigurator {
    /**
     * Read by every task: when null, results go only to the listener and no broadcast is sent.
     */
    Context context;

    public DeviceConfigurator(Context context) {
        this.context = context;
    }

    public void setDeviceName(String source, String host, int port, String deviceName) {
        setDeviceName(source, host, port, deviceName, null);
    }

    /**
     * source is not sent to the device; the task only echoes it in the result broadcast as the src
     * extra.
     */
    public void setDeviceName(String source, String host, int port, String deviceName, SetNameListener listener) {
        new SetNameTask(this, host, port, deviceName, source, listener).execute(new Void[0]);
    }

    public void setMotionDetect(String source, String host, int port, boolean enabled) {
        setMotionDetect(source, host, port, enabled, null);
    }

    public void setMotionDetect(String source, String host, int port, boolean enabled, SetMotionDetectListener listener) {
        new SetMotionDetectTask(this, host, port, enabled, source, listener).execute(new Void[0]);
    }

    public void getMotionDetect(String source, String host, int port) {
        getMotionDetect(source, host, port, null);
    }

    public void getMotionDetect(String source, String host, int port, GetMotionDetectListener listener) {
        new GetMotionDetectTask(this, host, port, source, listener).execute(new Void[0]);
    }

    /**
     * Blocks the calling thread and returns true only when the device answers command 6 with
     * status 0 and then acks the FixedStringMessage with status 0; SetTimeZoneTask calls it from
     * doInBackground.
     */
    final boolean sendTimeZone(String source, String host, int port, String timeZone) {
        boolean success;
        Socket socket;
        OutputStream outputStream;
        try {
            success = true;
            // Command 6 is also the one fetchTimeZone reads under header 14080.
            CommandPacket commandPacket = new CommandPacket(14081, 6);
            socket = new Socket(host, port);
            // Each read gives up after 3000 ms; the timeout exception is caught below and reported
            // as failure.
            socket.setSoTimeout(3000);
            outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());
            // Any reply, end of stream or failed read ends the exchange
            while (true) {
                if ((socket != null) && (!socket.isClosed())) {
                    try {
                        byte[] responseBytes = new byte[16];
                        // A read of zero or fewer bytes means the stream ended and reports
                        // failure.
                        if (socket.getInputStream().read(responseBytes) <= 0) {
                            success = false;
                            break;
                        }
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));
                        // Only status 0 lets the time zone follow; a positive ack read with status
                        // 0 breaks out with success still true.
                        if (response.getStatus() == 0) {
                            outputStream.write(new FixedStringMessage(timeZone).toBytes());
                            byte[] ackBytes = new byte[16];
                            if (socket.getInputStream().read(ackBytes) > 0) {
                                SessionMessage ack = new SessionMessage();
                                ack.decode(ackBytes);
                                if (ack.getStatus() == 0)
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                        break;
                    }
                }
                // Reached when the status or ack is non-zero, the ack read returns nothing, or the
                // socket is closed.
                success = false;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Close errors are printed but leave the result unchanged.
        try {
            outputStream.close();
            socket.close();
            Logger.error("DeviceSettingTask", "Send: ip=" + host + ", port=" + port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public void setTimeZone(String source, String host, int port, String timeZone) {
        setTimeZone(source, host, port, timeZone, null);
    }

    public void setTimeZone(String source, String host, int port, String timeZone, SetTimeZoneListener listener) {
        new SetTimeZoneTask(this, source, host, port, timeZone, listener).execute(new Void[0]);
    }

    /**
     * Synchronous static read with header 14080 and command 6; unlike GetTimeZoneTask it has no
     * separate failure value.
     */
    public static String fetchTimeZone(String source, String host, int port) {
        FixedStringMessage timeZone = new FixedStringMessage();
        try {
            CommandPacket commandPacket = new CommandPacket(14080, 6);
            Socket socket = new Socket(host, port);
            socket.setSoTimeout(3000);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());

            if ((socket != null) && (!socket.isClosed()))
                try {
                    byte[] responseBytes = new byte[16];
                    InputStream inputStream = socket.getInputStream();
                    if (inputStream.read(responseBytes) > 0) {
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));
                        if (response.getStatus() == 0) {
                            // The value is read only after status 0, into a buffer of the
                            // message's fixed string length.
                            byte[] valueBytes = new byte[FixedStringMessage.stringLength];
                            if (inputStream.read(valueBytes) > 0)
                                timeZone.decode(valueBytes);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                outputStream.close();
                socket.close();
                Logger.error("DeviceSettingTask", "Send: ip=" + host + ", port=" + port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any step failed, nothing was decoded, so this returns the text of a freshly built
        // FixedStringMessage.
        return timeZone.text;
    }

    public void getTimeZone(String source, String host, int port) {
        getTimeZone(source, host, port, null);
    }

    public void getTimeZone(String source, String host, int port, GetTimeZoneListener listener) {
        new GetTimeZoneTask(this, host, port, source, listener).execute(new Void[0]);
        new Thread(new IdleRunnable(this)).start();
    }

    /**
     * Returns the text before the first space, so "UTC+01:00 Paris" gives "UTC+01:00"; null or
     * empty text comes back unchanged, and text starting with a space gives an empty string.
     */
    final String firstWord(String text) {
        if (!TextUtils.isEmpty(text))
            return text.split(" ")[0];
        return text;
    }
}
