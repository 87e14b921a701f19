/*
 * Shows the clip actions for the controller's selected item, reading it at click time so the
 * latest selection is used.
 */
package com.arcsoft.privarex;

import android.view.View;

class SelectedItemClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    SelectedItemClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showClipActions(owner.selectedItem);
    }
}
