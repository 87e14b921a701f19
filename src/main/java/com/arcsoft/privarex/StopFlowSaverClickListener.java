/*
 * Writes a log line and posts message 10014 to the controller's UI handler, leaving the work to
 * whatever handles that code.
 */
package com.arcsoft.privarex;

import android.view.View;

class StopFlowSaverClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    StopFlowSaverClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MediaPlayerController", "StopFlowSaver from refresh");
        owner.uiHandler.sendEmptyMessage(10014);
    }
}
