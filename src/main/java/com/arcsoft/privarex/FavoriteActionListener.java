/*
 * Click handler that calls the owning controller's saveSelectedRange, always passing 1.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Saves the range selected in the timeline manager as a favorite.
 */
class FavoriteActionListener implements View.OnClickListener {
    final PlayerBarController owner;

    FavoriteActionListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.saveSelectedRange(1);
    }
}
