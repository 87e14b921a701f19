/*
 * Opens the DVR plan through the controller's openDvrPlan on every click, whatever the app mode.
 */
package com.arcsoft.privarex;

import android.view.View;

class ServiceDetailsClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ServiceDetailsClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openDvrPlan();
    }
}
