/*
 * Forwards every tap to onHeaderActionClick without checking which view was tapped, so the same
 * listener can serve several header views.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Click handler that forwards header action taps to the page.
 */
class MainPhonePage$NotificationClearClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$NotificationClearClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        this.page.onHeaderActionClick();
    }
}
