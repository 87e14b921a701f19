/*
 * Click handler that sends owner command 5 with the boxed argument 0 on every tap, whichever view
 * was clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

class ModeSwitchClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    ModeSwitchClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        owner.sendCommand(5, Integer.valueOf(0));
    }
}
