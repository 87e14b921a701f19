/*
 * Update-all button used when showUpdateDialog is about one named camera. Unlike the offered list,
 * it scans the page's current rows at click time, so cameras added after the dialog opened count
 * too.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Updates firmware only on cameras that are online or reachable and have an update pending. The
 * list is refreshed only if items exist.
 */
class MainPhonePage$UpdateAllReachableClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$UpdateAllReachableClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        if (this.page.currentDialog != null) {
            this.page.currentDialog.dismiss();
            this.page.currentDialog = null;
        }
        if (this.page.cameraItems != null) {
            for (CameraViewHolder cameraViewHolder : this.page.cameraItems) {
                // Both tests are read at click time, so a camera that has an update but went
                // offline is skipped.
                if (cameraViewHolder.camera.isOnlineOrReachable() && cameraViewHolder.camera.hasFirmwareUpdate()) {
                    cameraViewHolder.camera.startFirmwareUpdate();
                }
            }
            this.page.scheduleListRefresh();
        }
    }
}
