/*
 * Click handler for the Auto bitrate option, the counterpart of the HD listener, using 2 and
 * "Auto".
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Sets the camera's video quality to Auto (command 30 with 2), unless it already is.
 */
class PlayerBarController$AutoBitrateClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$AutoBitrateClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (!"Auto".equalsIgnoreCase(controller.cameraInfo.getCameraStatus())) {
            // bannerHeight 2 is stored before sending because the command result listener maps 2
            // to "Auto" when it saves the camera.
            controller.bannerHeight = 2;
            controller.sendCommand(30, Integer.valueOf(2));
            controller.showCurrentBiterate();
            controller.updateBiterateSelection("Auto");
        }
    }
}
