/*
 * Calls the controller's showDeleteSharedCameraDialog on each click, the same action as
 * TimelineClickListener.
 */
package com.arcsoft.privarex;

import android.view.View;

class ToggleTimelineClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ToggleTimelineClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showDeleteSharedCameraDialog();
    }
}
