/*
 * Forwards each click to controller.stopTalk and reads nothing from the view, so a click when no
 * talk is running still calls it.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Closes the talk panel, which ends the talk.
 */
class PlayerBarController$TalkCloseClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$TalkCloseClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.stopTalk();
    }
}
