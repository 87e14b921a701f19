/*
 * Sets the owner's play mode to 7 and then dismisses the owner's dayPicker popup, so the popup
 * closes only after the new mode is applied.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Picks the round (VR) view (fisheye mode 7) in the fisheye mode popup.
 */
class FisheyeRoundListener implements View.OnClickListener {
    final PlayerBarController owner;

    FisheyeRoundListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setPlayMode(7);
        owner.dayPicker.dismiss();
    }
}
