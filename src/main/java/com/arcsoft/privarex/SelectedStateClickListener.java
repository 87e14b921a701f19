/*
 * Forwards each click to the controller's updateSelectedState and keeps only the reference to the
 * owning controller.
 */
package com.arcsoft.privarex;

import android.view.View;

class SelectedStateClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    SelectedStateClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateSelectedState();
    }
}
