/*
 * setState writes the field first and then posts message 0, so work run from that message reads
 * the new value. notifyStateChanged logs the state and calls owner.updateControlsEnabled directly.
 */
package com.arcsoft.privarex;

/**
 * Keeps the last state the relay reported for the stream and has the controller's handler
 * refresh the controls from it (message 0).
 */
class PlayerStateListener {
    final PlayerBarController owner;
    int state;

    PlayerStateListener(PlayerBarController owner) {
        this.owner = owner;
    }

    void setState(int state) {
        this.state = state;
        owner.uiHandler.sendEmptyMessage(0);
    }

    void notifyStateChanged() {
        Logger.info("MediaPlayerController", "relay state " + state);
        owner.updateControlsEnabled();
    }
}
