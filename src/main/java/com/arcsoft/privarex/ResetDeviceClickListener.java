package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.view.View;

class ResetDeviceClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    final AlertDialog dialog;

    ResetDeviceClickListener(PlayerBarController controller, AlertDialog alertDialog) {
        owner = controller;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // Starts the camera's firmware update again first and only then closes the dialog.
        owner.cameraInfo.startFirmwareUpdate();
        dialog.dismiss();
    }
}
