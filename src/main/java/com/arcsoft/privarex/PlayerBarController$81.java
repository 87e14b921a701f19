package com.arcsoft.privarex;

import android.view.View;

/**
 * Resumes the paused recording.
 */
class PlayerBarController$81 implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$81(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.setPlaybackPlaying(true);
    }
}
