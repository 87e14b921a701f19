/*
 * One click sends one step; the listener keeps no count, so any zoom limit is left to whatever
 * handles command 7.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Sends command 7 with argument -1, the opposite of PtzZoomInClickListener.
 */
class PtzZoomOutClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    PtzZoomOutClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendCommand(7, Integer.valueOf(-1));
    }
}
