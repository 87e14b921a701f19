/*
 * Applies play mode 7, the same mode the round option uses, and then dismisses the owner's
 * dayPicker popup once the mode is set.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Picks the one rectangle of a wall-mounted fisheye, which is its VR view (fisheye mode 7) in the fisheye mode popup.
 */
class FisheyeSingleRectangleListener implements View.OnClickListener {
    final PlayerBarController owner;

    FisheyeSingleRectangleListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setPlayMode(7);
        owner.dayPicker.dismiss();
    }
}
