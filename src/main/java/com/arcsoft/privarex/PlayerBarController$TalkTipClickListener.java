/*
 * Hands every click to controller.hideTalkTip; the view is not checked, so any view using this
 * listener hides the tip.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Hides the talk tip when it is tapped.
 */
class PlayerBarController$TalkTipClickListener implements View.OnClickListener {
    final PlayerBarController controller;

    PlayerBarController$TalkTipClickListener(PlayerBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.hideTalkTip();
    }
}
