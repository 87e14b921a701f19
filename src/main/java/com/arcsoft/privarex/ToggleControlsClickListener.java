/*
 * Forwards each click to the controller's toggleControls and keeps only the reference to the
 * owning controller.
 */
package com.arcsoft.privarex;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ToggleControlsClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleControls();
    }
}
