/*
 * Click handler that closes the page's notification drawer.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerCloseListener implements View.OnClickListener {
    final MainTabletPage owner;

    DrawerCloseListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.notificationDrawer.close();
    }
}
