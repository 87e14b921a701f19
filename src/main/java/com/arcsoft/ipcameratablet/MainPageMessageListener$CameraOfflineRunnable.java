/*
 * Looks the camera up by srcId, marks it offline, asks the page to redraw its list, and drops any
 * stream buffer kept for it in newStreamBuffers; an unknown srcId changes nothing.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.TcpBuffer;

/**
 * Runs a camera-offline message: marks the camera offline and releases its pending stream buffer.
 */
class MainPageMessageListener$CameraOfflineRunnable implements Runnable {
    final MainPageMessageListener listener;
    final String srcId;

    MainPageMessageListener$CameraOfflineRunnable(MainPageMessageListener listener, String srcId) {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run() {
        CameraInfo camera = listener.owner.getCameraInfo(srcId);
        if (camera != null) {
            // The flag is set before the list refresh is scheduled, so the redraw shows the camera
            // offline.
            camera.setOnline(false);
            listener.owner.scheduleListRefresh();
            // The buffer is removed from the map before it is released, so it cannot be released
            // twice for the same srcId.
            TcpBuffer buffer = listener.owner.newStreamBuffers.remove(srcId);
            if (buffer != null) {
                buffer.requestRelease(false);
            }
        }
    }
}
