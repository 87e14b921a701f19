/*
 * A ToggleButton flips its checked state before its click listener runs, so isChecked here is the
 * state just chosen; the cast fails on any other view type.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The tap-to-talk toggle: checked starts talking to the camera, unchecked stops.
 */
class PlayerBarController$TalkToggleClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$TalkToggleClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (((ToggleButton) view).isChecked()) {
            controller.startAudioTalk();
        } else {
            controller.stopAudioTalk();
        }
    }
}
