/*
 * Dialog button handler that confirms a firmware update for the camera captured when the listener
 * was built.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * Closes the dialog, then starts the firmware update for the bound camera.
 */
class MainPhonePage$UpdateDialogListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;
    final CameraInfo cameraInfo;

    MainPhonePage$UpdateDialogListener(MainPhonePage page, CameraInfo cameraInfo) {
        this.page = page;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is already closed even if startFirmwareUpdate
        // throws.
        dialog.dismiss();
        this.cameraInfo.startFirmwareUpdate();
        // Refreshing the list lets the row show the camera's new update state.
        page.scheduleListRefresh();
    }
}
