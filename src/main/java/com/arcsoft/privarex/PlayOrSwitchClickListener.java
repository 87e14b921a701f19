/*
 * Routes a click by app mode. ChangXing calls openMyService; PrivarexAli, or a camera with cloud
 * service, replays a shop-button click through handleViewClick; every other case calls
 * openDvrPlan.
 */
package com.arcsoft.privarex;

import android.view.View;

class PlayOrSwitchClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    PlayOrSwitchClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.appMode == AppMode.ChangXing) {
            owner.openMyService();
        } else if (AppConfig.appMode == AppMode.PrivarexAli || owner.hasCloudService()) {
            owner.handleViewClick(owner.shopButton);
        } else {
            owner.openDvrPlan();
        }
    }
}
