/*
 * Sets the owner's play mode to 8 and then dismisses the dayPicker popup held by the owner, so the
 * choice closes after it takes effect.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Picks the split (four-pane) view (fisheye mode 8) in the fisheye mode popup.
 */
class FisheyeSplitListener implements View.OnClickListener {
    final PlayerBarController owner;

    FisheyeSplitListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setPlayMode(8);
        owner.dayPicker.dismiss();
    }
}
