/*
 * Matches srcId against camera serials with findCameraBySerial rather than getCameraInfo; no match
 * schedules a full refresh, while a match refetches the camera list through fetchCameraList and
 * then logs.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;

/**
 * Runs an add message: an unknown srcId triggers a refresh, and a known srcId refetches the camera
 * list.
 */
class MainPageMessageListener$DvrPlanChangeRunnable implements Runnable {
    final MainPageMessageListener listener;
    final String srcId;

    MainPageMessageListener$DvrPlanChangeRunnable(MainPageMessageListener listener, String srcId) {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run() {
        CameraInfo camera = listener.owner.findCameraBySerial(srcId);
        if (camera == null) {
            Logger.info("MainTabletPage", "process add message sent by xmpp");
            listener.owner.scheduleRefresh();
        } else {
            // Unlike the added-camera runnable, which only logs for a known camera, this one still
            // refetches the list.
            listener.owner.fetchCameraList();
            Logger.info("MainTabletPage", "received add message sent by xmpp, but camera already exist.");
        }
    }
}
