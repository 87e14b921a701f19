/*
 * Click handler that logs a "1_Video_Events" event through the application tracker, then has the
 * owning player bar controller open the events screen.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the events of this camera.
 */
class EventClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    EventClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_Events");
        owner.openEventsScreen();
    }
}
