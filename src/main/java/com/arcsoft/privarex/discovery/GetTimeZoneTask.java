/*
 * Reads a device's time zone. It sends header 14080 with command 6, expects a 16-byte reply with
 * status 0, then reads FixedStringMessage.stringLength bytes and decodes them. The message is
 * returned only when every read succeeded and null otherwise. onPostExecute passes the text
 * through the configurator's firstWord and reports by broadcast and listener.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class GetTimeZoneTask extends BackgroundTask {
    final String host;
    final int port;
    final String source;
    final GetTimeZoneListener listener;

    GetTimeZoneTask(DeviceConfigurator configurator, String host, int port, String source, GetTimeZoneListener listener) {

        this.configurator = configurator;
        this.host = host;
        this.port = port;
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTimeZone((Void[]) params);
    }

    protected FixedStringMessage fetchTimeZone(Void[] params) {

        FixedStringMessage timeZone = new FixedStringMessage();
        // Stays false unless the whole reply path finishes without an exception.
        boolean success = false;
        try {
            CommandPacket commandPacket = new CommandPacket(14080, 6);
            Socket socket = new Socket(host, port);
            OutputStream outputStream = null;
            // A read that times out after 3000 ms lands in the inner catch and counts as failure.
            socket.setSoTimeout(3000);
            outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());

            if ((socket != null) && (!socket.isClosed()))
                try {
                    boolean received = true;
                    byte[] responseBytes = new byte[16];
                    InputStream inputStream = socket.getInputStream();
                    if (inputStream.read(responseBytes) > 0) {
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));
                        if (response.getStatus() == 0) {
                            // Only after status 0 is the value read, into a buffer of the string
                            // message's fixed length.
                            byte[] valueBytes = new byte[FixedStringMessage.stringLength];
                            if (inputStream.read(valueBytes) > 0)
                                timeZone.decode(valueBytes);
                            else
                                received = false;
                        } else {
                            received = false;
                        }
                    } else {
                        received = false;
                    }
                    success = received;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Closing after success is set cannot undo it: a close error reaches the outer catch
            // and the decoded message is still returned.
            outputStream.close();
            socket.close();
            Logger.error("DeviceSettingTask", "Send: ip=" + host + ", port=" + port);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success ? timeZone : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((FixedStringMessage) result);
    }

    protected void notifyResult(FixedStringMessage timeZone) {
        boolean success = timeZone == null ? false : true;
        // Failure gives an empty name; otherwise only the first word is kept, so "UTC+01:00 Paris"
        // reports "UTC+01:00", while null text passes through as null.
        String zoneName = timeZone == null ? "" : this.configurator.firstWord(timeZone.text);
        if (this.configurator.context != null) {
            Intent intent = new Intent("com.talmera.aws.GetDeviceTimeZone");
            intent.putExtra("com.talmera.aws.src", this.source);
            intent.putExtra("com.talmera.aws.ConfigResult", success);
            intent.putExtra("com.talmera.aws.timezone", zoneName);
            this.configurator.context.sendBroadcast(intent);
        }
        if (this.listener != null)
            this.listener.onResult(success, zoneName);
    }

    /**
     * Supplies the context for the broadcast and the firstWord helper.
     */
    final DeviceConfigurator configurator;

}
