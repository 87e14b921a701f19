/*
 * Forwards each click to the controller's showCurrentBiterate and keeps only the reference to the
 * owning controller.
 */
package com.arcsoft.privarex;

import android.view.View;

class CurrentBitrateClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    CurrentBitrateClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showCurrentBiterate();
    }
}
