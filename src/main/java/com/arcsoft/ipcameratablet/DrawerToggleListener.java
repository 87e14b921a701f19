/*
 * Click handler that opens the page's notification drawer only when it is not already open; it
 * never closes the drawer.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final MainTabletPage owner;

    DrawerToggleListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.notificationDrawer.isOpened()) {
            owner.notificationDrawer.open();
        }
    }
}
