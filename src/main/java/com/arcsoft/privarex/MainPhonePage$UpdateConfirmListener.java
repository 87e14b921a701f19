/*
 * Starts the firmware update for the camera captured at construction, redraws the list and closes
 * upgradeFailedDialog, which must hold a dialog when this is clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class MainPhonePage$UpdateConfirmListener implements View.OnClickListener {
    final MainPhonePage page;
    final CameraInfo cameraInfo;

    MainPhonePage$UpdateConfirmListener(MainPhonePage page, CameraInfo cameraInfo) {
        this.page = page;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onClick(View v) {
        this.cameraInfo.startFirmwareUpdate();
        page.scheduleListRefresh();
        page.upgradeFailedDialog.dismiss();
    }
}
