/*
 * Logs a full-screen tracker event, then calls syncTimeline with the opposite of the controller's
 * current isFullscreen flag, so each click switches the mode.
 */
package com.arcsoft.privarex;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    FullScreenClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().logEvent("1_Video_FullScreen");
        if (owner.isFullscreen) {
            owner.syncTimeline(false);
        } else {
            owner.syncTimeline(true);
        }
    }
}
