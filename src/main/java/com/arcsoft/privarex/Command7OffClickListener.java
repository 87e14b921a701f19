package com.arcsoft.privarex;

import android.view.View;

/**
 * Sends command 7 with argument -1, the opposite of Command7OnClickListener.
 */
class Command7OffClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    Command7OffClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendCommand(7, Integer.valueOf(-1));
    }
}
