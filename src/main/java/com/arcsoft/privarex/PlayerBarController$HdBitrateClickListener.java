/*
 * Click handler for the HD bitrate option, the counterpart of the Auto listener, using 1 and "On".
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Sets the camera's video quality to On (command 30 with 1), unless it already is.
 */
class PlayerBarController$HdBitrateClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$HdBitrateClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (!"On".equalsIgnoreCase(controller.cameraInfo.getCameraStatus())) {
            // bannerHeight 1 is stored before sending because the command result listener maps 1
            // to "On" when it saves the camera.
            controller.bannerHeight = 1;
            controller.sendCommand(30, Integer.valueOf(1));
            controller.showCurrentBiterate();
            controller.updateBiterateSelection("On");
        }
    }
}
