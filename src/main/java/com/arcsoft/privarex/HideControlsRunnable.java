/*
 * Wraps the owner's hideControls in a Runnable so the call can be posted or scheduled; each run
 * calls it once.
 */
package com.arcsoft.privarex;

/**
 * Hides the player controls when it runs.
 */
class HideControlsRunnable implements Runnable {
    final PlayerBarController owner;

    HideControlsRunnable(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideControls();
    }
}
