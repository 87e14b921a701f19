/*
 * Links a CameraInfo to the MainTabletPage and, once set, its grid tile, and reports whether the
 * camera can be used right now.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;

class CameraEntry {
    CameraGridItem cameraItem;
    final MainTabletPage page;
    CameraInfo camera;

    CameraEntry(MainTabletPage mainTabletPage, CameraInfo cameraInfo) {
        this.page = mainTabletPage;
        this.camera = cameraInfo;
    }

    /**
     * True only when the camera is non-null, online or reachable, has online status, is not
     * paused, and is not downloading or installing an update; any failed check gives false.
     */
    public boolean isAvailable() {
        return (this.camera == null || !this.camera.isOnlineOrReachable() || this.camera.isDownloadingUpdate() || this.camera.isInstallingUpdate() || this.camera.isStatusPaused() || !this.camera.isStatusOnline()) ? false : true;
    }
}
