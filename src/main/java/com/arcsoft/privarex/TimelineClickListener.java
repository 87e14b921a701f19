/*
 * Calls the controller's showDeleteSharedCameraDialog on each click, the same action as
 * ToggleTimelineClickListener.
 */
package com.arcsoft.privarex;

import android.view.View;

class TimelineClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    TimelineClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showDeleteSharedCameraDialog();
    }
}
