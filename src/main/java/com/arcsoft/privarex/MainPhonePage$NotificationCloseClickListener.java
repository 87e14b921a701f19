/*
 * Calls close on the page's drawer unconditionally, unlike the open listener, which first checks
 * whether the drawer is open.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Click handler that closes the notification drawer on the page.
 */
class MainPhonePage$NotificationCloseClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$NotificationCloseClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        this.page.notificationDrawer.close();
    }
}
