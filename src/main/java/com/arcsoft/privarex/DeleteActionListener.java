/*
 * Click handler that has the owning controller show its delete confirmation.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Asks before deleting the range selected in the timeline manager.
 */
class DeleteActionListener implements View.OnClickListener {
    final PlayerBarController owner;

    DeleteActionListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDeleteConfirm();
    }
}
