/*
 * Writes a device's name over TCP as a DeviceConfigurator task. doInBackground runs the exchange
 * on sendName and returns true or false, never null. onPostExecute broadcasts the outcome with the
 * requested name and calls the optional listener.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.io.OutputStream;
import java.net.Socket;

class SetNameTask extends BackgroundTask {
    final String host;
    final int port;
    /**
     * The requested name, echoed in the broadcast whether or not the write succeeded.
     */
    final String deviceName;
    final String source;
    final SetNameListener listener;
    final DeviceConfigurator configurator;


    SetNameTask(DeviceConfigurator configurator, String host, int port, String deviceName,
                String source, SetNameListener listener) {

        this.configurator = configurator;
        this.host = host;
        this.port = port;
        this.deviceName = deviceName;
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendName((Void[]) params);
    }

    /**
     * Sends command 1 under header command 14081, waits for status 0, then sends the name and
     * expects a status 0 ack. A read timeout or end of stream ends the exchange as a failure.
     */
    protected Boolean sendName(Void[] params) {
        boolean success;
        Socket socket;
        OutputStream outputStream;
        try {
            success = true;
            CommandPacket commandPacket = new CommandPacket(14081, 1);
            socket = new Socket(host, port);
            // Without this 3000 ms limit, a device that never answers would keep the read blocked.
            socket.setSoTimeout(3000);
            outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());

            // Empty or failed reads end the exchange as a failure; any other reply ends it too
            while (true) {
                if ((socket != null) && (!socket.isClosed())) {
                    try {
                        byte[] responseBytes = new byte[16];
                        // An empty read or end of stream fails; a timeout fails through the
                        // catch below.
                        if (socket.getInputStream().read(responseBytes) <= 0) {
                            success = false;
                            break;
                        }
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));

                        // A non-zero status skips the name and falls through to the failure below.
                        if (response.getStatus() == 0) {
                            // The name goes out as a StringMessage, not the fixed-length message
                            // the time zone uses.
                            outputStream.write(new StringMessage(deviceName).toBytes());
                            byte[] ackBytes = new byte[16];
                            if (socket.getInputStream().read(ackBytes) > 0) {
                                SessionMessage ack = new SessionMessage();
                                ack.decode(ackBytes);
                                // Only a positive ack read with status 0 leaves success true.
                                if (ack.getStatus() == 0)
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception during the reply, such as a write failure, also ends
                        // as a failure.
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
            // Connect or first-write failures return false before the close step.
            e.printStackTrace();
            return false;
        }
        // Close errors are printed and do not change the result.
        try {
            outputStream.close();
            socket.close();
            Logger.error("DeviceSettingTask", "Send: ip=" + host + ", port=" + port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    protected void notifyResult(Boolean result) {
        // Unboxing relies on sendName never returning null.
        boolean success = result.booleanValue();
        if (this.configurator.context != null) {
            Intent intent = new Intent("com.talmera.aws.SetDeviceName");
            intent.putExtra("com.talmera.aws.src", this.source);
            intent.putExtra("com.talmera.aws.ConfigResult", success);
            // The requested name, not one read back from the device.
            intent.putExtra("com.talmera.aws.devicename", this.deviceName);
            this.configurator.context.sendBroadcast(intent);
        }
        if (this.listener != null)
            this.listener.onResult(success);
    }

}
