package com.arcsoft.privarex;

import android.view.View;

/**
 * Plays the finished recording again from its start.
 */
class PlayerBarController$80 implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$80(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.restartPlayback();
    }
}
