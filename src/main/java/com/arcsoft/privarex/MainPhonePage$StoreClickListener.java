/*
 * Forwards a tap on the list footer's store entry to openSimplicamStore, which navigates only when
 * the host is a DrawerMainActivity.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Click handler that opens the store page from the main list.
 */
class MainPhonePage$StoreClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$StoreClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        this.page.openSimplicamStore();
    }
}
