/*
 * Sets hasBottomBar on the controller, then scrolls the timeline to 15000 before the current
 * stream position; a position of 60000, for example, scrolls to 45000.
 */
package com.arcsoft.privarex;

import android.view.View;

class Rewind15sClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    Rewind15sClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.hasBottomBar = true;
        owner.timeline.scrollTo(owner.getStreamPosition() - 15000, true);
    }
}
