/*
 * Brings up the P2P stack on a thread named StartP2pTaskThread, so start() returns at once. The
 * wrapper is stored in PeerManager only after StartP2P returns 0. If an exception is thrown,
 * status stays at 0, because the catch block does not change it.
 */
package com.arcsoft.privarex.core;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.p2p.P2PWrapper;

/**
 * Starts the P2P stack on its own thread and publishes the wrapper and status through PeerManager.
 */
public class StartP2pTask {

    Context context;
    boolean logEnabled;
    /**
     * Read once, when the class is initialised, from the current AppConfig.appMode.
     */
    final static String p2pKey = AppConfig.appMode.getP2pKey();

    public StartP2pTask(Context context, boolean logEnabled) {
        this.context = context;
        this.logEnabled = logEnabled;
    }

    public void start() {

        new Thread(new Runnable() {

            public void run() {
                Logger.info("StartP2pTask", "StartP2pTask start");

                P2PWrapper wrapper = null;
                int result = 0;

                try {
                    // status: 0 pending, -1 failed, 1 running
                    PeerManager.status = 0;
                    // PeerManager is cleared before a new wrapper is created, so no earlier
                    // wrapper stays published while this start is running.
                    PeerManager.reset();

                    wrapper = P2PWrapper.getInstance(new TrimListener());
                    wrapper.SetLogMode(logEnabled, false);

                    Logger.info("StartP2pTask", "StartP2pTask starting p2p");

                    // A return of 0 means the stack started; any other value is logged and ends
                    // the thread with status -1.
                    result = wrapper.StartP2P(StoragePaths.getCloudIniPath(), StoragePaths.getDefaultCaCertPath(), p2pKey, context, 1, false);

                    if (result != 0) {
                        Logger.error("StartP2pTask", "StartP2pTask start p2p failed: " + result);
                        PeerManager.status = -1;
                        return;
                    }

                    Logger.info("StartP2pTask", "StartP2pTask start p2p success");
                    // The wrapper is stored before status becomes 1, so code that sees status 1
                    // can fetch it from PeerManager.
                    wrapper.HideOtherProductNode(true);
                    PeerManager.setWrapper(wrapper);
                    PeerManager.status = 1;

                } catch (Exception e) {
                    Logger.error("StartP2pTask", "StartP2pTask occur unexpected exception: " + e.getMessage());
                    e.printStackTrace();

                } finally {
                    Logger.info("StartP2pTask", "StartP2pTask end");
                }
            }
        }, "StartP2pTaskThread").start();
    }
}
