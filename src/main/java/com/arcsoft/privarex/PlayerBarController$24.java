package com.arcsoft.privarex;

import android.view.View;

/**
 * Closes the talk panel, which ends the talk.
 */
class PlayerBarController$24 implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$24(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.stopTalk();
    }
}
