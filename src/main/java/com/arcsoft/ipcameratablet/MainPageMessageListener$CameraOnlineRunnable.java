/*
 * Updates a known camera that has come online: sets it online, asks for a fresh preview through
 * the camera and through the preview manager, redraws the list, tells PeerManager unless the
 * camera is in first use, and clears the motion-detect flag. A pending phone bind also schedules a
 * full refresh and, when the app enables it, the background thread, whether or not the camera is
 * known yet.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;

/**
 * Runs a camera-online message: marks the camera online and refreshes; if the camera is not known
 * yet, refreshes only when a phone bind is pending.
 */
class MainPageMessageListener$CameraOnlineRunnable implements Runnable {
    final MainPageMessageListener listener;
    final String srcId;

    MainPageMessageListener$CameraOnlineRunnable(MainPageMessageListener listener, String srcId) {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run() {
        CameraInfo camera = listener.owner.getCameraInfo(srcId);
        if (camera != null) {
            // Set first, so the preview requests and the list refresh below see the camera online.
            camera.setOnline(true);
            // A preview is requested only when no message 9 is already queued on the main handler.
            if (!listener.owner.mainHandler.hasMessages(9))
                camera.requestPreview(listener.owner.activity);
            // The preview manager may not exist yet; the second request passes the camera's
            // thumbnail address.
            if (listener.owner.previewManager != null)
                listener.owner.previewManager.requestPreview(camera, camera.getThumbnailUrl());
            listener.owner.scheduleListRefresh();
            if (!camera.isFirstUse()) {
                PeerManager.onDeviceOnline(srcId);
            }
            if (camera.isMotionDetect()) {
                // Coming online clears the motion-detect flag that was set on cameras added while
                // offline.
                camera.setMotionDetect(false);
            }
            if (listener.owner.bindPhonePending) {
                Logger.info("MainTabletPage", "process update message because camera is now online");
                listener.owner.scheduleRefresh();
                if (AppConfig.backgroundThreadEnabled) {
                    listener.owner.startBackgroundThread();
                }
            }
        } else if (listener.owner.bindPhonePending) {
            Logger.info("MainTabletPage", "process add message because camera is now online");
            listener.owner.scheduleRefresh();
            if (AppConfig.backgroundThreadEnabled) {
                listener.owner.startBackgroundThread();
            }
        } else {
            // An unknown camera with no bind pending is ignored, because the camera list is still
            // being fetched.
            Logger.info("MainTabletPage", "camera online message is skipped, still getting camera list");
        }
    }
}
