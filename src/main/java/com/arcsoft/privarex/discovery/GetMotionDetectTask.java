/*
 * Reads a device's motion detection flag. It sends header 14080 with command 2, expects a 16-byte
 * reply with status 0, then reads a 4-byte IntMessage. doInBackground returns that message only
 * when every read succeeded and null otherwise; onPostExecute turns it into a broadcast and a
 * listener call.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class GetMotionDetectTask extends BackgroundTask {
    final String host;
    final int port;
    final String source;
    final GetMotionDetectListener listener;
    final DeviceConfigurator configurator;

    GetMotionDetectTask(DeviceConfigurator configurator, String host, int port,
                        String source, GetMotionDetectListener listener) {
        this.configurator = configurator;
        this.host = host;
        this.port = port;
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMotionDetect((Void[]) params);
    }

    protected IntMessage fetchMotionDetect(Void[] params) {
        IntMessage motionDetect = new IntMessage();
        // Set only from received once the reply path finishes; an exception inside leaves it
        // false.
        boolean success = false;
        try {
            CommandPacket commandPacket = new CommandPacket(14080, 2);
            Socket socket = new Socket(host, port);
            OutputStream outputStream = null;
            // Each read waits at most 3000 ms; a timeout lands in the inner catch and counts as
            // failure.
            socket.setSoTimeout(3000);
            outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());

            if ((socket != null) && (!socket.isClosed()))
                try {
                    boolean received = true;
                    byte[] responseBytes = new byte[16];
                    InputStream inputStream = socket.getInputStream();
                    // The status reply must come first; a non-zero status means no value is read.
                    if (inputStream.read(responseBytes) > 0) {
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));
                        if (response.getStatus() == 0) {
                            // The value is a 4-byte IntMessage taken in a single read.
                            byte[] valueBytes = new byte[4];
                            if (inputStream.read(valueBytes) > 0)
                                motionDetect.decode(valueBytes);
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
            // If closing throws after success was set, the outer catch only prints, and the
            // decoded value is still returned.
            outputStream.close();
            socket.close();
            Logger.error("DeviceSettingTask", "Send: ip=" + host + ", port=" + port);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success ? motionDetect : null;


    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((IntMessage) result);
    }

    protected void notifyResult(IntMessage motionDetect) {
        // A null result means failure; enabled is true only for value 1, so 0 or 2 both give
        // false.
        boolean success = motionDetect == null ? false : true;
        boolean enabled = (motionDetect != null) && (motionDetect.getValue() == 1);
        if (this.configurator.context != null) {
            Intent intent = new Intent("com.talmera.aws.GetMotionDetect");
            intent.putExtra("com.talmera.aws.src", this.source);
            intent.putExtra("com.talmera.aws.ConfigResult", success);
            intent.putExtra("com.talmera.aws.MotionDetectStatus", enabled);
            // The broadcast goes out before the listener is called.
            this.configurator.context.sendBroadcast(intent);
        }
        if (this.listener != null)
            this.listener.onResult(success, enabled);
    }

}
