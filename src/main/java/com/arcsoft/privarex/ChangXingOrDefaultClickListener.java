/*
 * Calls the controller's openMyService in ChangXing mode and openDvrPlan in every other app mode,
 * reading AppConfig.appMode afresh on each click.
 */
package com.arcsoft.privarex;

import android.view.View;

class ChangXingOrDefaultClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    ChangXingOrDefaultClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.appMode == AppMode.ChangXing) {
            owner.openMyService();
        } else {
            owner.openDvrPlan();
        }
    }
}
