/*
 * Flips cruiseActive on each click, first passing the new value to the player session's onToggle
 * so the session and the flag change together.
 */
package com.arcsoft.privarex;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ToggleClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.cruiseActive) {
            owner.playerSession.onToggle(false);
            owner.cruiseActive = false;
        } else {
            owner.playerSession.onToggle(true);
            owner.cruiseActive = true;
        }
    }
}
