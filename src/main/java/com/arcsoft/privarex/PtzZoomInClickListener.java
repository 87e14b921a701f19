/*
 * Acts on click, which fires on release, so holding the button sends one step, not a stream of
 * them.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Sends command 7 with argument 1; the off listener sends -1.
 */
class PtzZoomInClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    PtzZoomInClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendCommand(7, Integer.valueOf(1));
    }
}
