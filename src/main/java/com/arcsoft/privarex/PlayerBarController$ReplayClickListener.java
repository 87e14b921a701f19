/*
 * Click handler that calls restartPlayback with no checks of its own, leaving any state handling
 * to the controller.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Plays the finished recording again from its start.
 */
class PlayerBarController$ReplayClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$ReplayClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.restartPlayback();
    }
}
