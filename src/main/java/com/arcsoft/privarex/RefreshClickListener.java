/*
 * Replays a click on the controller's fisheye button through handleViewClick, so this view acts
 * the same as that button.
 */
package com.arcsoft.privarex;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    RefreshClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleViewClick(owner.fisheyeButton);
    }
}
