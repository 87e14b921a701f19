/*
 * Click handler for the player area that asks the owner to toggle its controls on every tap.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    PlayerClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        owner.toggleControls();
    }
}
