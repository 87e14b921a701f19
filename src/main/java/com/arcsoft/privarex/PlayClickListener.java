/*
 * View click listener that forwards every tap to the controller's sendCommand, with the command
 * code and argument fixed in code.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    PlayClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Command 11 with argument 1.
        owner.sendCommand(11, Integer.valueOf(1));
    }
}
