/*
 * Update-this button of showUpdateDialog when the dialog is about one named camera; that camera is
 * fixed when the dialog is built.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * Starts a firmware update for the one camera captured when the dialog was built, then refreshes
 * the list.
 */
class MainPhonePage$UpdateThisCameraClickListener implements View.OnClickListener {
    final MainPhonePage page;
    final CameraInfo camera;

    MainPhonePage$UpdateThisCameraClickListener(MainPhonePage mainPhonePage, CameraInfo cameraInfo) {
        this.page = mainPhonePage;
        this.camera = cameraInfo;
    }

    @Override
    public void onClick(View v) {
        if (this.page.currentDialog != null) {
            this.page.currentDialog.dismiss();
            this.page.currentDialog = null;
        }
        // The dialog slot is cleared first, then the update starts and one redraw is requested so
        // the row can show its new state.
        this.camera.startFirmwareUpdate();
        this.page.scheduleListRefresh();
    }
}
