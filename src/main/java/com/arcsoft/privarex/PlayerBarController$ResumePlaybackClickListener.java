/*
 * Click handler that calls setPlaybackPlaying(true) whatever the current state, so a click while
 * already playing makes the same call again.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Resumes the paused recording.
 */
class PlayerBarController$ResumePlaybackClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$ResumePlaybackClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.setPlaybackPlaying(true);
    }
}
