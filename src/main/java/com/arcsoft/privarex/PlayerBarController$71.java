package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the support screen.
 */
class PlayerBarController$71 implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$71(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_Help");
        controller.openSupport();
    }
}
