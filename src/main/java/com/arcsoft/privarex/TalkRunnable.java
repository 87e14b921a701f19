/*
 * Runnable that makes the owning controller show its talk tip, using the connecting string from
 * the activity's resources.
 */
package com.arcsoft.privarex;

import com.talmera.aws.R;

/**
 * Shows the connecting tip while the talk state is asked of the camera.
 */
class TalkRunnable implements Runnable {
    final PlayerBarController owner;

    TalkRunnable(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showTalkTip(owner.activity.getString(R.string.connecting_message));
    }
}
