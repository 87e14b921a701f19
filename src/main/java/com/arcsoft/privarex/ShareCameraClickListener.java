/*
 * Starts camera sharing by calling the controller's shareCamera on each click of its view.
 */
package com.arcsoft.privarex;

import android.view.View;

class ShareCameraClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ShareCameraClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.shareCamera();
    }
}
