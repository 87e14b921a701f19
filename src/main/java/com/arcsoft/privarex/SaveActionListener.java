/*
 * Passes 2, the targetState on which SaveRangeCallback neither shares nor opens the recorded
 * videos.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Saves the range selected in the timeline manager as an event.
 */
class SaveActionListener implements View.OnClickListener {
    final PlayerBarController owner;

    SaveActionListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.saveSelectedRange(2);
    }
}
