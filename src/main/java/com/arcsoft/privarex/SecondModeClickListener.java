/*
 * Forwards each tap to the controller's sendCommand with a fixed command code and boxed argument;
 * the tapped view is not inspected.
 */
package com.arcsoft.privarex;

import android.view.View;

class SecondModeClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    SecondModeClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        // Command 24 with argument 0.
        owner.sendCommand(24, Integer.valueOf(0));
    }
}
