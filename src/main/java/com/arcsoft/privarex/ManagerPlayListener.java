/*
 * Click handler that ignores the clicked view and asks the owning PlayerBarController to load the
 * selected records.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Plays the range selected in the timeline manager.
 */
class ManagerPlayListener implements View.OnClickListener {
    final PlayerBarController owner;

    ManagerPlayListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadSelectedRecords();
    }
}
