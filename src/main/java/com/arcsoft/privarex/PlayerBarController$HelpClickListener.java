/*
 * Click handler that logs "1_Video_Help" through the application tracker first and then opens the
 * controller's support screen.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the support screen.
 */
class PlayerBarController$HelpClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$HelpClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_Help");
        controller.openSupport();
    }
}
