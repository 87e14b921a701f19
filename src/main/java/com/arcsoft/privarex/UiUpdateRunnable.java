/*
 * Runnable that invalidates the owner's timeline view, so Android redraws it on a later frame.
 */
package com.arcsoft.privarex;

/**
 * One refresh step of the controller's keep-alive loop: redraws the timeline on the UI thread.
 */
class UiUpdateRunnable implements Runnable {
    final PlayerBarController owner;

    UiUpdateRunnable(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timeline.invalidate();
    }
}
