/*
 * Closes the controller's service prompt on click by calling closeServicePrompt, the same action
 * ClosePromptClickListener takes.
 */
package com.arcsoft.privarex;

import android.view.View;

class ClosePromptAltClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ClosePromptAltClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.closeServicePrompt();
    }
}
