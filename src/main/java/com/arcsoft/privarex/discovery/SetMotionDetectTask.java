/*
 * Writes a device's motion detection flag. It sends header 14081 with command 2, waits for a
 * 16-byte status reply, then sends 1 or 0 as an IntMessage and expects a status 0 ack. The task
 * yields true only when that ack arrives. onPostExecute broadcasts the requested flag with the
 * outcome and calls the optional listener.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.io.EOFException;
import java.io.OutputStream;
import java.net.Socket;

class SetMotionDetectTask extends BackgroundTask {
    final String host;
    final int port;
    /**
     * The requested flag, reported back as given whether or not the write succeeded.
     */
    final boolean enabled;
    final String source;
    final SetMotionDetectListener listener;
    final DeviceConfigurator configurator;

    SetMotionDetectTask(DeviceConfigurator configurator, String host, int port,
                        boolean enabled, String source, SetMotionDetectListener listener) {

        this.configurator = configurator;
        this.host = host;
        this.port = port;
        this.enabled = enabled;
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendMotionDetect((Void[]) params);
    }

    /**
     * Never returns null: every path returns a boxed true or false, which notifyResult relies on
     * when unboxing.
     */
    protected Boolean sendMotionDetect(Void[] params) {
        boolean success;
        Socket socket;
        OutputStream outputStream;
        try {
            success = true;
            // Header 14081 marks a write; command 2 is the one GetMotionDetectTask reads under
            // header 14080.
            CommandPacket commandPacket = new CommandPacket(14081, 2);
            socket = new Socket(host, port);
            // Each read waits at most 3000 ms before the timeout is caught as a failure.
            socket.setSoTimeout(3000);
            outputStream = socket.getOutputStream();
            outputStream.write(commandPacket.toBytes());

            // Empty reads are retried; a failed read or any other reply ends the exchange
            while (true) {
                if ((socket != null) && (!socket.isClosed())) {
                    try {
                        byte[] responseBytes = new byte[16];
                        // Empty reads retry; end of stream or a timeout ends the exchange.
                        int count = socket.getInputStream().read(responseBytes);
                        if (count < 0)
                            throw new EOFException();
                        if (count == 0)
                            continue;
                        SessionMessage response = new SessionMessage();
                        response.decode(responseBytes);
                        Logger.error("DeviceSettingTask", String.format("Received: response=%d, cmd=%d", new Object[]{Integer.valueOf(response.getStatus()), Integer.valueOf(response.getHeader().command)}));

                        if (response.getStatus() == 0) {
                            // The flag is sent only after the command is accepted with status 0,
                            // encoded as 1 for enabled and 0 for disabled.
                            outputStream.write(new IntMessage(enabled ? 1 : 0).toBytes());
                            byte[] ackBytes = new byte[16];
                            if (socket.getInputStream().read(ackBytes) > 0) {
                                SessionMessage ack = new SessionMessage();
                                ack.decode(ackBytes);
                                // Breaking here is the only way out with success still true.
                                if (ack.getStatus() == 0)
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a rejected command, a missing or rejected ack, a failed read, or a closed socket.
                success = false;
                break;
            }
        } catch (Exception e) {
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
        boolean success = result.booleanValue();
        if (this.configurator.context != null) {
            Intent intent = new Intent("com.talmera.aws.SetMotionDetect");
            intent.putExtra("com.talmera.aws.src", this.source);
            intent.putExtra("com.talmera.aws.ConfigResult", success);
            // Carries the requested flag, not a value read back from the device.
            intent.putExtra("com.talmera.aws.MotionDetectStatus", this.enabled);
            this.configurator.context.sendBroadcast(intent);
        }
        if (this.listener != null)
            this.listener.onResult(success, this.enabled);
    }

}
