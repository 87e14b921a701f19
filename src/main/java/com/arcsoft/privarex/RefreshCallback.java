/*
 * Acts as a timeout listener that stops the controller's talk session through stopTalk when the
 * timeout fires.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.player.TimeoutListener;

class RefreshCallback implements TimeoutListener {
    final PlayerBarController owner;

    RefreshCallback(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        owner.stopTalk();
    }
}
