/*
 * Click handler for one option of the player's fisheye popup: it switches the owner's play mode to
 * 1 and then closes the popup held in the owner's dayPicker field.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Picks the rectangle (panorama) view (fisheye mode 1) in the fisheye mode popup.
 */
class FisheyeRectangleListener implements View.OnClickListener {
    final PlayerBarController owner;

    FisheyeRectangleListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setPlayMode(1);
        owner.dayPicker.dismiss();
    }
}
