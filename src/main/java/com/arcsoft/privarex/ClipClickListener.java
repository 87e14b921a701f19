/*
 * Click handler that asks the owning PlayerBarController to open the camera's recorded videos.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the recorded clips of this camera.
 */
class ClipClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ClipClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openRecordedVideos();
    }
}
