/*
 * Reads one pushed command from an open P2P session and hands it to the listeners registered in
 * PeerManager. execute starts a BackgroundTask whose doInBackground calls receiveCommand. That
 * method reads a 4-byte command word, then a 4-byte int payload for 1813 or an 8-byte long payload
 * for 1819, and stores both in the command and data fields. onPostExecute passes the Boolean
 * result to notifyListeners, which reads those same fields. A task object should therefore be
 * executed once, because a second run would overwrite command and data.
 */
package com.arcsoft.privarex.core;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.setting.IntPacket;
import com.arcsoft.privarex.setting.LongPacket;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.codec.ByteCodec;
import com.arcsoft.p2p.P2PWrapper;

public class RemoteConnectTask {

    /**
     * srcId is passed to every listener as the source; sessionId selects the P2P session that all
     * reads use.
     */
    String srcId;
    long sessionId;
    /**
     * command and data are written by receiveCommand and read afterwards by notifyListeners.
     */
    int command;
    Object data;

    public RemoteConnectTask(String srcId, long sessionId) {
        this.srcId = srcId;
        this.sessionId = sessionId;
    }


    public void execute() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return receiveCommand((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                notifyListeners((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                Logger.info("ProcessRemoteConnectTask", "onPreExecute");
            }

            // Returns false when nothing arrives, a payload read fails, the command is unknown or
            // an exception is thrown. Returns null for a short header and true only after a
            // payload has been decoded into data.
            protected Boolean receiveCommand(Void[] params) {

                boolean success = true;
                Logger.info("ProcessRemoteConnectTask", String.format("doInBackground, srcId=[%s]", srcId));

                P2PWrapper wrapper = PeerManager.getP2PWrapper();

                try {

                    // Reads the 4-byte command word that comes before every payload.
                    byte[] readBuf = wrapper.RecvData(sessionId, 4, 30 * 1000);

                    if (readBuf == null) {
                        Logger.warn("ProcessRemoteConnectTask", "can not recv data");
                        return false;

                    } else if (readBuf.length < 4) {

                        Logger.error("ProcessRemoteConnectTask", "received invalid length data: " + readBuf.length);
                        // Null is treated like false by notifyListeners, whose first check is
                        // result == null.
                        return null;
                    } else {

                        // The decoded long is narrowed to int, so only values in int range match
                        // 1813 or 1819.
                        command = (int) ByteCodec.decodeLong(readBuf);

                        // 1813: stub status push, 1819: camera time push
                        if (command == 1813) {
                            Logger.info("ProcessRemoteConnectTask", "push stub status command");

                            // A new buffer of exactly the payload size is used, so
                            // IntPacket.readFrom sees only the 4 payload bytes.
                            readBuf = new byte[4];

                            success = wrapper.RecvDataWithBuf(sessionId, readBuf, 4, 30 * 1000);

                            if (success) {
                                IntPacket packet = new IntPacket();
                                packet.readFrom(readBuf);
                                data = packet.value;
                            } else {
                                return false;
                            }

                        } else if (command == 1819) {
                            Logger.info("ProcessRemoteConnectTask", "push camera time command");

                            // The camera time payload is 8 bytes and is decoded as a long.
                            readBuf = new byte[8];

                            success = wrapper.RecvDataWithBuf(sessionId, readBuf, 8, 30 * 1000);
                            if (success) {
                                LongPacket packet = new LongPacket();
                                packet.readFrom(readBuf);
                                data = packet.value;
                            } else {
                                return false;
                            }

                        } else {
                            Logger.warn("ProcessRemoteConnectTask", "unknown command: " + command);
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // Only 1813 and 1819 reach this point, so the else branch always logs the camera
                // time.
                try {
                    if (command == 1813) {
                        Logger.info("ProcessRemoteConnectTask", "Stub status: " + data);
                    } else {
                        Logger.info("ProcessRemoteConnectTask", "camera time: " + data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // success is still true here, because each failed payload read returns early.
                return success;
            }

            protected void notifyListeners(Boolean result) {
                Logger.info("ProcessRemoteConnectTask", "onPostExecute");

                // Listeners are not called on failure, and also not when PeerManager.handler is
                // null.
                if (result == null || !result || PeerManager.handler == null)
                    return;


                // Copying to an array lets the loop run over a fixed snapshot even if the listener
                // collection changes during a callback.
                EventCallback[] listenerArray = new EventCallback[PeerManager.listeners.size()];
                PeerManager.listeners.toArray(listenerArray);

                for (EventCallback it : listenerArray) {

                    if (it == null) continue;
                    // Each listener is guarded separately, so an exception in one does not stop
                    // the others being notified.
                    try {
                        it.onNotify(srcId, command, data);
                    } catch (Exception e) {
                        Logger.error("ProcessRemoteConnectTask", "invoke listener occur unexpected error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new Void[0]);
    }
}
