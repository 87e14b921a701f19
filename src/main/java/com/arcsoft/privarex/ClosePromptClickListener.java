/*
 * Closes the controller's service prompt on click by calling closeServicePrompt, with no state or
 * checks of its own.
 */
package com.arcsoft.privarex;

import android.view.View;

class ClosePromptClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ClosePromptClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.closeServicePrompt();
    }
}
