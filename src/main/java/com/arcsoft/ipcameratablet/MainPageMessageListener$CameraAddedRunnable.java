/*
 * Checks the owner's camera list for srcId: a missing camera schedules a full refresh of the list,
 * while a camera already present changes nothing and only writes a log line.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

/**
 * Runs an add message: refreshes only for an unknown srcId; an already known camera is only
 * logged.
 */
class MainPageMessageListener$CameraAddedRunnable implements Runnable {
    final MainPageMessageListener listener;
    final String srcId;

    MainPageMessageListener$CameraAddedRunnable(MainPageMessageListener listener, String srcId) {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run() {
        CameraInfo camera = listener.owner.getCameraInfo(srcId);
        // A null from getCameraInfo is the only sign of a new camera, since the message carries
        // nothing but srcId.
        if (camera == null) {
            Logger.info("MainTabletPage", "process add message sent by xmpp");
            listener.owner.scheduleRefresh();
        } else {
            Logger.info("MainTabletPage", "received add message sent by xmpp, but camera already exist.");
        }
    }
}
