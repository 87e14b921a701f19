/*
 * Unless the camera status already reads Off in any letter case, clears bannerHeight, sends
 * command 30 with argument 0, shows the current bitrate and passes "Off" to
 * updateBiterateSelection.
 */
package com.arcsoft.privarex;

import android.view.View;

class TurnOffClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    TurnOffClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!"Off".equalsIgnoreCase(owner.cameraInfo.getCameraStatus())) {
            owner.bannerHeight = 0;
            owner.sendCommand(30, Integer.valueOf(0));
            owner.showCurrentBiterate();
            owner.updateBiterateSelection("Off");
        }
    }
}
