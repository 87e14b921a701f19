/*
 * Keeps no state: each tap sends the identical command again, so two taps send it twice rather
 * than undoing the first.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Sends command 12 with argument 1 to the owner on every click.
 */
class PtzMirrorClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    PtzMirrorClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendCommand(12, Integer.valueOf(1));
    }
}
