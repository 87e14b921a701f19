/*
 * Reads the timeline's current timestamp at click time, so the editor gets wherever the timeline
 * was scrolled to at that moment.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the event editor for the time the timeline shows.
 */
class PlayerBarController$EditEventClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$EditEventClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.editEvent(controller.timeline.getCurrentTimestamp());
    }
}
