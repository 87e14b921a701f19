/*
 * notificationDrawer is read on each tap, so it must be set on the page before the first tap or
 * the call hits a null reference.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Opens the notification drawer only when it is closed, so repeated taps do nothing.
 */
class MainPhonePage$NotificationOpenClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$NotificationOpenClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        if (!this.page.notificationDrawer.isOpened()) {
            this.page.notificationDrawer.open();
        }
    }
}
